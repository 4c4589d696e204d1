/*
 * Singleton countdown clock driven by frame timestamps. start records the start time. Each update
 * recomputes the whole seconds left and, only when that value changes, splits it into minute and
 * second digits. pause and resume shift the start time so paused time is not counted. format
 * renders any second count as MM:SS.
 */
package game;

import app.core.GameLoop;
import app.ui.TextRenderer;

public final class CountdownTimer {
   // [0] start time, [1] seconds left, [2] last seconds left, [3] pause time
   private final long[] times = new long[4];
   private final int[] timeParts;
   private final int[][] digits;
   private long duration;
   private final int firstDigitOffset;
   private final int baseOffset;
   private int index;
   private boolean paused;
   private static final CountdownTimer INSTANCE = new CountdownTimer();
   private int minutes;
   private int seconds;
   private final int[] templateDigits;
   private final int[] digitBuffer;

   protected static CountdownTimer getInstance() {
      return INSTANCE;
   }

   private CountdownTimer() {
      this.timeParts = new int[this.times.length];
      this.digits = new int[2][5];
      this.index = 0;

      for(; this.index < this.digits[0].length; ++this.index) {
         this.digits[0][this.index] = this.timeParts[2] + this.timeParts[1] * this.index;
      }

      this.digits[1][2] = 10;
      this.firstDigitOffset = this.digits[0][0] - 4;
      this.baseOffset = this.timeParts[0] - 2;
      this.templateDigits = TextRenderer.toGlyphs("00:00".toCharArray(), new int[5]);
      this.digitBuffer = new int[this.templateDigits.length];
   }

   public void start(int seconds) {
      this.duration = seconds;
      this.times[0] = GameLoop.lastFrameTime;
      this.times[1] = 0L;
      this.times[2] = 0L;
      this.times[3] = 0L;
      this.paused = false;
   }

   protected void pause() {
      if(!this.paused) {
         this.paused = true;
         this.times[3] = GameLoop.lastFrameTime;
      }
   }

   protected void resume() {
      if(this.paused) {
         this.paused = false;
         // Moves the start forward by the paused span: started at 0, paused at 10000 ms and
         // resumed at 15000 ms gives a start of 5000, so at 20000 ms only 15 s count as elapsed.
         this.times[0] += GameLoop.lastFrameTime - this.times[3];
      }
   }

   protected int getSeconds() {
      return (int)this.times[1];
   }

   public boolean update(long now) {
      if(this.paused) {
         return false;
      } else {
         this.times[1] = this.duration - (now - this.times[0]) / 1000L;
         // Same second as the last call means nothing changed. After start the last value is 0, so
         // with start(0) update first reports true when the count reaches -1.
         if(this.times[1] == this.times[2]) {
            return false;
         } else {
            this.times[2] = this.times[1];
            this.timeParts[1] = (int)(this.times[2] / 60L);
            this.timeParts[2] = (int)(this.times[2] % 60L);
            // The four digits of MM:SS go in slots 0, 1, 3 and 4, and slot 2 holds the divisor 10
            // at the colon's position. For example, 89 s left gives 1 min 29 s and digits 0, 1, 2,
            // 9.
            this.digits[1][0] = this.timeParts[1] / this.digits[1][2];
            this.digits[1][1] = this.timeParts[1] % this.digits[1][2];
            this.digits[1][3] = this.timeParts[2] / this.digits[1][2];
            this.digits[1][4] = this.timeParts[2] % this.digits[1][2];
            // True on every changed tick at or below zero, so expiry is reported on the first such
            // second.
            return this.times[1] <= 0L;
         }
      }
   }

   public String toString() {
      return this.format((int)this.times[1]);
   }

   public String format(int seconds) {
      // Zero or negative shows "00:00"; 125 gives "02:05", and 6000 gives "100:00".
      if(seconds < 1) {
         return "00:00";
      } else {
         this.minutes = seconds / 60;
         this.seconds = seconds % 60;
         return "" + this.minutes / 10 + "" + this.minutes % 10 + ":" + this.seconds / 10 + "" + this.seconds % 10;
      }
   }
}
