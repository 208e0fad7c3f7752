/*
 * Gives subclasses a toolbar field and two helpers that swap the fragment in R.id.container.
 * replaceAll also empties the back stack first, so back does not return to screens shown before.
 */
package com.elvefen.pulsemusic.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;

import com.elvefen.pulsemusic.R;

/**
 * Base of the screens that show one fragment at a time in R.id.container under a toolbar. The
 * toolbar is bound by ButterKnife.bind(this) in the subclass, so their layouts need R.id.toolbar.
 */
public class BaseActivity extends AppCompatActivity {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Puts the fragment into R.id.container in place of the one shown.
     */
    public void replace(Fragment fragment) {
        // The transaction is not added to the back stack, so back does not bring the replaced
        // fragment back; commit is queued and runs later on the main thread.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * Like replace, after dropping every fragment on the back stack.
     */
    public void replaceAll(Fragment fragment) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; the pop is queued too, ahead
        // of the commit in replace, so it runs first.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        replace(fragment);
    }
}
