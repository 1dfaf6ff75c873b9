/*
 * Runs a frame loop until stopped is set. Each frame it polls the clock for about frameTime ms.
 * Unless input is active, it then eases WordCanvas.scrollY toward zero and repaints, and refreshes
 * the screen size when the frame count is a multiple of 30.
 */
import java.util.Date;

public final class RepaintThread extends Thread {
	public static long frameTime = 1000L / 25L;
	public static boolean stopped = false;
	public static int counter = 0;
	
	public RepaintThread(WordCanvas canvas) {
	}
	
	public final void run() {
		while (!stopped) {
			long wakeUp = new Date().getTime() + frameTime;
			counter++;
			
			while (new Date().getTime() < wakeUp) {
				try {
					Thread.sleep(1L);
				}
				catch (Exception e) {}
			}
			
			if (!WordCanvas.inputActive) {
				WordCanvas.scrollY = clampStep(WordCanvas.scrollY, false, 40, 2, 2);
				Alapprogram.refreshCanvas();
				
				if (counter % 30 == 0)
					Alapprogram.canvas.updateScreenSize();
			}
		}
	}
	
	// Moves the value a step toward zero, snapping to zero once the step gets small.
	private static int clampStep(int start, boolean horizontal, int threshold, int speedDivisor, int maxDivisor) {
		if (start != 0) {
			int screenSize = horizontal ? WordCanvas.screenWidth : WordCanvas.screenHeight;
			int most = screenSize / maxDivisor;
			// Example with screenHeight 320 and start 100: the step is 50 (the cap is 160), which
			// is above 320 / 40 = 8, so the result is 50. With start 10 the step is 5, which is at
			// most 8, so the value snaps to 0.
			int step = Math.abs(start / speedDivisor) > most ? (start < 0 ? -1 : 1) * most : start / speedDivisor;
			if (Math.abs(step) <= screenSize / threshold)
				step = start;
			start -= step;
		}
		return start;
	}
}
