/**
 * Runs one network request and its follow-up in two stages, chosen by step. Step 0 passes user,
 * password and op to WordCanvas.worker.execute, stores the response in Alapprogram.canvas.url, and
 * starts a fresh step-1 thread with the same arguments. Step 1 calls the canvas method that op
 * selects.
 */
public final class ActionThread extends Thread {
    public String password;
    public int step;
    public String user;
    public int op;

    public ActionThread(String user, String password, int op, int step) {
        this.user = user;
        this.password = password;
        this.op = op;
        this.step = step;
    }

    public final void run() {
        switch (this.step) {
            case 0:
                // The response is stored before the step-1 thread starts, so it is in place when
                // that thread calls the canvas method.
                Alapprogram.canvas.url = WordCanvas.worker.execute(this.user, this.password, this.op);
                new ActionThread(this.user, this.password, this.op, 1).start();
                return;
            case 1:
                switch (this.op) {
                    case 0:
                        Alapprogram.canvas.doLogin();
                        return;
                    case 1:
                        Alapprogram.canvas.requestPosts();
                        return;
                    case 2:
                        Alapprogram.canvas.requestPostsForWord();
                        return;
                    case 3:
                        Alapprogram.canvas.doAddPost();
                        return;
                    case 4:
                        Alapprogram.canvas.requestUserWords();
                        return;
                    // An op outside 0 to 4 lands here.
                    default:
                        Alapprogram.canvas.activateSelected();
                        return;
                }
            // A step other than 0 or 1 does nothing.
            default:
                return;
        }
    }
}
