/*
 * Binds an AppCommon subclass to a Context: the factory returns a new instance for each call, and
 * rebind swaps the Context and re-runs init_. init_ and afterSetContentView_ only check the
 * Context's type and inject nothing.
 */
package net.synero.jhpda.config;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class AppCommon_
        extends AppCommon
{

    private Context context_;

    private AppCommon_(Context context) {
        context_ = context;
        init_();
    }

    public static AppCommon_ getInstance_(Context context) {
        return new AppCommon_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ;
        }
    }



    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    /**
     * Casts the bound Context, so a non-Activity Context throws ClassCastException here.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }
}
