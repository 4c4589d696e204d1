/*
 * Generates and draws a side-scrolling street for one of four levels. load builds a random
 * two-row, 100-column map and swaps in that level's images. drawBackground paints the parallax
 * backdrop, the ground and the map's walls, windows, doors and obstacles. drawScene paints the
 * foreground prop row and the HUD panel. isBlocked, findClearance, isClear and alignToCell read
 * the same map, so movement and placement match what is drawn. The Settings graphics value decides
 * which layers are painted.
 */
package game;

import app.core.ImageCache;
import app.core.MathUtil;
import app.core.ResourceReader;
import app.ui.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Level {
   private static Image wallImage1;
   private static Image wallImage2;
   private static Image groundImage;
   private static final int tileWidth;
   private static final int tileHeight;
   protected static final int groundY;
   protected static final int propBaseY;
   private static Image[] windowImages;
   private static Image[] doorImages;
   private static final Image plantImage;
   private static final int plantX;
   private static final int plantY;
   private static final Image repedesImage;
   private static final int repedesX;
   private static final int repedesY;
   /**
    * Per level, the prop codes a column can take; repeated codes make a code more likely to be
    * picked.
    */
   private static final int[][] layoutPatterns;
   private final Image[] propImages;
   private final Image[] obstacleImages;
   private static final Level INSTANCE;
   private Image backgroundImage;
   private int backgroundWidth;
   private static final int[] groundColors;
   private int currentLevel;
   /**
    * Row 0 holds building (2) or open (0) cells. Row 1 holds what stands in each column: codes 1-4
    * and 7 come from layoutPatterns, and 5 and 6 start and end an obstacle run.
    */
   private int[][] tileMap;
   private final int visibleCount;

   private int[][] generateMap(int levelIndex, int count) {
      int[][] m = new int[2][count];
      int insertCount = 0;

      int prevTile = 2;
      int clearCount = 3;

      int newTile;
      int newProp;
      // Each column is either a building or part of an open run. A run opens with prop 5, takes at
      // least three layout columns, and from its fifth column on ends with prop 6 when
      // MathUtil.randomInt(2) returns 0. The shortest run is therefore 5, p, p, p, 6.
      for(int i = 0; i < m[0].length; ++i) {
         if(insertCount == 0) {
            // Right after an open run (prevTile 0) this branch always builds; otherwise a run
            // starts only when MathUtil.randomInt(7) returns 0.
            if(prevTile == 0 || MathUtil.randomInt(7) != 0) {
               newTile = 2;
               newProp = this.pickLayout(levelIndex);
               prevTile = 2;
            } else {
               newTile = 0;
               newProp = 5;
               prevTile = 0;
               ++insertCount;
            }
         } else if(insertCount > 3 && MathUtil.randomInt(2) == 0) {
            newTile = 0;
            newProp = 6;
            prevTile = 0;
            insertCount = 0;
         } else {
            newTile = 0;
            newProp = this.pickLayout(levelIndex);
            prevTile = 0;
            ++insertCount;
         }

         m[0][i] = newTile;
         m[1][i] = newProp;
      }

      return m;
   }

   private int pickLayout(int levelIndex) {
      return layoutPatterns[levelIndex][MathUtil.randomInt(layoutPatterns[levelIndex].length)];
   }

   protected static final Level getInstance() {
      return INSTANCE;
   }

   private Level() {
      this.propImages = new Image[8];
      this.obstacleImages = new Image[2];
      this.currentLevel = -1;
      this.visibleCount = 25;
      // Runs during static initialization, before groundColors is assigned, so load must not read
      // groundColors.
      this.load(0);
   }

   private void clearImages() {
      this.tileMap = null;
      this.backgroundImage = null;
      wallImage1 = null;
      wallImage2 = null;
      groundImage = null;
      windowImages = null;
      doorImages = null;

      for(int k = 0; k < this.propImages.length; ++k) {
         this.propImages[k] = null;
      }

      for(int k = 0; k < this.obstacleImages.length; ++k) {
         this.obstacleImages[k] = null;
      }

   }

   protected void load(int levelIndex) {
      // Loading the current level again returns at once, so the map is kept; a new index
      // regenerates the map at random.
      if(this.currentLevel == levelIndex) {
         return;
      }

      this.currentLevel = levelIndex;
      // Old references are dropped before the new level's images are loaded.
      this.clearImages();
      this.tileMap = this.generateMap(levelIndex, 100);
      this.backgroundImage = ImageCache.loadImage(levelIndex + "_bg");
      this.backgroundWidth = this.backgroundImage.getWidth();
      wallImage1 = ImageCache.loadImage(levelIndex + "_wall1");
      wallImage2 = ImageCache.loadImage(levelIndex + "_wall2");
      groundImage = ImageCache.loadImage(levelIndex + "_ground");
      windowImages = this.loadImageSet(levelIndex + "_window");
      doorImages = this.loadImageSet(levelIndex + "_door");
      // Prop slots not set here stay null, and drawScene skips them, leaving gaps in the prop row.
      switch(levelIndex) {
      case 0:
         this.propImages[0] = ImageCache.loadImage("palm");
         this.propImages[2] = ImageCache.loadImage("0_lamp");
         this.propImages[4] = ImageCache.loadImage("camel");
         this.propImages[6] = ImageCache.loadImage("0_lamp");
         break;
      case 1:
         this.propImages[0] = ImageCache.loadImage("car0");
         this.propImages[2] = ImageCache.loadImage("car1");
         this.propImages[3] = ImageCache.loadImage("1_lamp");
         this.propImages[4] = ImageCache.loadImage("car2");
         this.propImages[6] = ImageCache.loadImage("car3");
         this.propImages[7] = ImageCache.loadImage("1_lamp");
         break;
      case 2:
         Image lampImage = ImageCache.loadImage("2_lamp");
         Image palmImage = ImageCache.loadImage("palm");
         this.propImages[0] = ImageCache.loadImage("car0");
         this.propImages[2] = palmImage;
         this.propImages[4] = palmImage;
         this.propImages[5] = ImageCache.loadImage("car3");
         this.propImages[6] = lampImage;
         this.propImages[7] = palmImage;
         break;
      case 3:
         this.propImages[1] = ImageCache.loadImage("barrel1");
         this.propImages[3] = ImageCache.loadImage("3_lamp");
         this.propImages[5] = ImageCache.loadImage("barrel1");
      }

      switch(levelIndex) {
      case 0:
         this.obstacleImages[0] = ImageCache.loadImage("boxes1");
         this.obstacleImages[1] = ImageCache.loadImage("barrel0");
         break;
      case 1:
         this.obstacleImages[0] = ImageCache.loadImage("trash0");
         this.obstacleImages[1] = ImageCache.loadImage("trash1");
         break;
      case 2:
         this.obstacleImages[0] = ImageCache.loadImage("trash0");
         this.obstacleImages[1] = ImageCache.loadImage("trash1");
         break;
      case 3:
         this.obstacleImages[0] = ImageCache.loadImage("barrel1");
         this.obstacleImages[1] = ImageCache.loadImage("barrel1");
      }

   }

   private Image[] loadImageSet(String prefix) {
      Vector vImages = new Vector();

      // Loads prefix1, prefix2 and so on, numbered from 1, until a numbered .png is missing or
      // fails to load.
      for(int k = 0; k < Integer.MAX_VALUE; ++k) {
         String name = prefix + (k + 1);
         if(!ResourceReader.exists(name + ".png")) {
            break;
         }

         Image img = ImageCache.loadImage(prefix + (k + 1));
         if(img == null) {
            break;
         }

         vImages.addElement(img);
      }

      Image[] imgA = new Image[vImages.size()];
      vImages.copyInto(imgA);
      return imgA;
   }

   protected void drawBackground(Graphics g, int x, int y) {
      int groundScreenY = groundY - y;
      int bgY = propBaseY - y / 2;
      // The backdrop scrolls at a third of camera speed. A positive start is moved one width left
      // so the tiling covers the left edge: x = -300 with width 240 gives 100, moved to -140.
      int bgX = -x / 3 % this.backgroundWidth;
      if(bgX > 0) {
         bgX -= this.backgroundWidth;
      }

      int graphics = Settings.getInstance().getGraphics();
      if(graphics > 5) {
         for(int sx = bgX; sx < MainCanvas.screenWidth; sx += this.backgroundWidth) {
            g.drawImage(this.backgroundImage, sx, bgY, Graphics.LEFT | Graphics.BOTTOM);
         }
      }

      // Ground tiles scroll at full camera speed, with the same left-edge correction.
      int gndX = -x % tileWidth;
      if(gndX > 0) {
         gndX -= tileWidth;
      }

      int gx;
      for(gx = gndX; gx < MainCanvas.screenWidth; gx += tileWidth) {
         g.drawImage(groundImage, gx, groundScreenY, Graphics.TOP | Graphics.LEFT);
      }

      // Below the ground strip, the rest of the screen is filled with the level's flat colour.
      gx = groundScreenY + tileHeight;
      if(gx < MainCanvas.screenHeight) {
         g.setColor(groundColors[this.currentLevel]);
         g.fillRect(0, gx, MainCanvas.screenWidth, MainCanvas.screenHeight - gx);
      }

      // Starts two 60-pixel columns left of the camera so partly visible cells at the left edge
      // are drawn.
      int leftmostCol = x / 60 - 2;
      int startLeft = leftmostCol * 60 - x;
      int cellX = startLeft;
      int rendY = groundScreenY;

      // Rows are drawn bottom-up: row 1 at ground level, then row 0 one 60-pixel cell above it.
      for(int row = this.tileMap.length - 1; row >= 0; --row) {
         int col = leftmostCol;

         for(int sx = cellX; sx < MainCanvas.screenWidth; col++) {
            int cellType = this.tileAt(row, col);
            // Any non-zero cell gets a wall, and the two wall images alternate in a checker
            // pattern by column plus row.
            if(cellType >= 1) {
               if((col + row) % 2 == 0) {
                  g.drawImage(wallImage1, sx, rendY, Graphics.LEFT | Graphics.BOTTOM);
               } else {
                  g.drawImage(wallImage2, sx, rendY, Graphics.LEFT | Graphics.BOTTOM);
               }
            }

            // Negative columns use the absolute value so the variant index never goes negative.
            int absCol = Math.abs(col);
            Image itemImg;
            if(cellType == 2) {
               // Detail layers need rising graphics values: windows above 0, doors above 1, plants
               // above 2, the code-7 image above 3 and the backdrop above 5.
               if(graphics > 0) {
                  itemImg = windowImages[absCol % windowImages.length];
                  g.drawImage(itemImg, sx + (60 - itemImg.getWidth()) / 2, rendY - (60 - itemImg.getHeight()) / 2, Graphics.LEFT | Graphics.BOTTOM);
               }
            } else if(cellType == 3) {
               if(graphics > 1) {
                  itemImg = doorImages[absCol % doorImages.length];
                  g.drawImage(itemImg, sx + (60 - itemImg.getWidth()) / 2, rendY, Graphics.LEFT | Graphics.BOTTOM);
               }
            } else if(cellType == 4) {
               if(graphics > 2) {
                  g.drawImage(plantImage, sx + plantX, rendY - plantY, Graphics.LEFT | Graphics.BOTTOM);
               }
            } else if(cellType != 5 && cellType != 6) {
               if(cellType == 7 && graphics > 3) {
                  g.drawImage(repedesImage, sx + repedesX, rendY - repedesY, Graphics.LEFT | Graphics.BOTTOM);
               }
            } else {
               // Codes 5 and 6 draw an obstacle at every graphics value, centred in the cell and
               // 10 pixels below the row baseline.
               Image obsImg = this.obstacleImages[absCol % this.obstacleImages.length];
               int obsXOffset = (60 - obsImg.getWidth()) / 2;
               int obsYOffset = -10;
               g.drawImage(obsImg, sx + obsXOffset, rendY - obsYOffset, Graphics.LEFT | Graphics.BOTTOM);
            }

            sx += 60;
         }

         rendY -= 60;
         cellX = startLeft + (row % 2 == 0?20:0);
      }

   }

   protected void drawScene(Graphics g, int cameraX, int cameraY, int hudX, int hudY, boolean drawRoad) {
      // Props scroll at 1.5 times camera speed horizontally and twice camera speed vertically, so
      // they read as nearer than the street.
      int propLeft = cameraX * 3 / 2;
      int propY = MainCanvas.screenHeight + MainCanvas.screenHeight / 3 - cameraY * 2;
      if(drawRoad && Settings.getInstance().getGraphics() > 7) {
         Roadside.getInstance().paintRoadside(g, propY, propLeft);
      }

      if(Settings.getInstance().getGraphics() > 6) {
         int leftIdx = propLeft / 60 - 2;
         int startLeft = leftIdx * 60 - propLeft;
         int cellX = startLeft;

         for(int idx = leftIdx; cellX < MainCanvas.screenWidth; idx++) {
            // Java's % keeps the sign, so idx -1 gives -1, and the absolute value maps it to slot
            // 1.
            int lookup = idx % this.propImages.length;
            int typeIndex = Math.abs(lookup);
            Image propImg = this.propImages[typeIndex];
            if(propImg != null) {
               g.drawImage(propImg, cellX, propY, Graphics.LEFT | Graphics.BOTTOM);
            }

            cellX += 60;
         }
      }

      MainCanvas.getInstance().drawPanel(g, 1 + hudX, MainCanvas.screenHeight - 25 + hudY, MainCanvas.screenWidth - 3, 23);
   }

   private int tileAt(int row, int col) {
      // Row and column pass through MathUtil.wrap against the map size before indexing, so callers
      // can ask for any column.
      row = MathUtil.wrap(row, this.tileMap.length);
      col = MathUtil.wrap(col, this.tileMap[row].length);
      return this.tileMap[row][col];
   }

   private int tileAtX(int x, int row) {
      // Negative x is shifted by one cell so the division rounds down: x = -10 gives -70 / 60 = -1
      // rather than 0.
      if(x < 0) {
         x -= 60;
      }

      int col = MathUtil.wrap(x / 60, this.tileMap[row].length);
      return this.tileAt(row, col);
   }

   protected boolean isBlocked(int x) {
      int row = this.tileMap.length - 1;
      int boundarySize = 15;
      // Probes 15 pixels either side of x - 5; the result is blocked only when both probes read
      // the same obstacle code, 5 or 6.
      x -= 5;
      int tileRight = this.tileAtX(x + boundarySize, row);
      int tileLeft = this.tileAtX(x - boundarySize, row);
      return tileRight == tileLeft && (tileRight == 5 || tileRight == 6);
   }

   protected int findClearance(int x) {
      int row = this.tileMap.length - 1;
      int boundarySize = 15;
      x -= 5;
      int tileRight = this.tileAtX(x + boundarySize, row);
      int tileLeft = this.tileAtX(x - boundarySize, row);
      // Same test as isBlocked; returns 0 when x already stands on an obstacle.
      if(tileRight == tileLeft && (tileRight == 5 || tileRight == 6)) {
         return 0;
      } else {
         int step = 1;

         while(true) {
            int direction;
            // With boundarySize 15, only step 1 passes the under-20 check. The search therefore
            // probes +15, then -15, and returns the first offset that hits code 5 or 6, or -1.
            if(step < 10 && (direction = boundarySize * step) < 20) {
               tileRight = this.tileAtX(x + direction, row);
               if(tileRight == 5 || tileRight == 6) {
                  return direction;
               }

               direction *= -1;
               tileLeft = this.tileAtX(x + direction, row);
               if(tileLeft != 5 && tileLeft != 6) {
                  ++step;
                  continue;
               }

               return direction;
            }

            return -1;
         }
      }
   }

   protected boolean isClear(int x) {
      // Reads row 0, the building row, and is clear only when both x - 20 and x + 10 fall on open
      // cells.
      int row = this.tileMap.length - 2;
      int tileRight = this.tileAtX(x - 20, row);
      int tileLeft = this.tileAtX(x + 10, row);
      return tileRight == 0 && tileLeft == 0;
   }

   protected int alignToCell(int x, int y) {
      int gridX = x / 60;
      // The far lane uses row 0 and moves right to the first open cell, while any other lane keeps
      // the cell under x. The result is the cell centre: x = 130 in a near lane gives 150.
      int row = y == Fighter.farLane?0:2;
      if(row == 0) {
         while(this.tileAt(row, gridX) != 0) {
            ++gridX;
         }
      }

      return gridX * 60 + 30;
   }

   static {
      wallImage1 = ImageCache.loadImage("0_wall1");
      wallImage2 = ImageCache.loadImage("0_wall2");
      groundImage = ImageCache.loadImage("0_ground");
      // Tile size comes from the level-0 ground image and is kept for every level.
      tileWidth = groundImage.getWidth();
      tileHeight = groundImage.getHeight();
      groundY = MainCanvas.softKeyTextY - 5;
      propBaseY = groundY - 20;
      windowImages = new Image[]{ImageCache.loadImage("0_window1"), ImageCache.loadImage("0_window2")};
      doorImages = new Image[]{ImageCache.loadImage("0_door1"), ImageCache.loadImage("0_door2")};
      plantImage = ImageCache.loadImage("green");
      plantX = (60 - plantImage.getWidth()) / 2;
      plantY = (60 - plantImage.getHeight()) / 2;
      repedesImage = ImageCache.loadImage("repedes");
      repedesX = (60 - repedesImage.getWidth()) / 2;
      repedesY = (60 - repedesImage.getHeight()) / 2;
      // Rows are indexed by level number, 0 to 3.
      layoutPatterns = new int[][]{{3, 1, 2, 7, 4}, {3, 3, 3, 1}, {3, 3, 3, 1}, {3, 1, 2, 7, 4}};
      INSTANCE = new Level();
      // Flat fill colour below the ground strip, one per level, indexed by currentLevel.
      groundColors = new int[]{16773531, 5592405, 5592405, 10198387};
   }
}
