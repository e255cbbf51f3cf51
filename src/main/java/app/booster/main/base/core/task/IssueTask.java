/*
 * Builds the issue sentence on a background thread and writes it to the view in onPostExecute,
 * which runs on the main thread, the only thread allowed to change the view.
 */
package app.booster.main.base.core.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.game.whale.smart.cleaner.R;

/**
 * Writes the battery issue count into the page's helper text.
 */
public class IssueTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final TextView issueText;
    private final int count;

    public IssueTask(Context context, TextView issueText, int count) {
        this.context = context;
        this.issueText = issueText;
        this.count = count;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // count is passed as the format argument of optimize_issues.
        return context.getString(R.string.optimize_issues, count);
    }

    @Override
    protected void onPostExecute(String text) {
        issueText.setText(text);
    }
}
