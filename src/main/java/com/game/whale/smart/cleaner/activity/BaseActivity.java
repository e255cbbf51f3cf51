package com.game.whale.smart.cleaner.activity;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.Callable;

/**
 * Common base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Runs the task on the calling thread; its exception reaches the caller, which logs it.
     */
    public void runTask(Callable<Void> task) throws Exception {
        // Runs synchronously, so a long task blocks whichever thread calls.
        task.call();
    }
}
