/*
 * Runs the app's first two screens under Robolectric and prints the non-empty text of every
 * TextView in each view tree, plus the language spinner's choices. Clicking the language button
 * queues an intent, which is used to build the country screen. The main looper is then run until
 * that screen's pager has an adapter.
 */
package com.dordavik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, against a backend already running on
 * localhost:8000 (mvn -q test-compile exec:java): the launcher screen, then the country screen
 * it opens, printing what each shows. Run with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity language = Robolectric.buildActivity(Choose_Language_Activity.class).setup().get();
        print(language);
        Spinner spinner = (Spinner) language.findViewById(R.id.choose_language_spinner);
        for (int i = 0; i < spinner.getCount(); i++) System.out.println("  choice: " + spinner.getItemAtPosition(i));
        language.findViewById(R.id.Choose_language_button).performClick();

        // The intent recorded by the click above; the country screen is built from it, so it gets
        // whatever extras the language screen put in.
        Intent next = shadowOf(language).getNextStartedActivity();
        Activity country = Robolectric.buildActivity(Choose_Country_Activity.class, next).setup().get();
        ViewPager pager = (ViewPager) country.findViewById(R.id.choose_lan_viewpager);
        // At most 250 rounds of 20 ms, about 5 s. If no adapter arrives in time, the screen is
        // printed anyway and nothing fails.
        for (int i = 0; i < 250 && pager.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        print(country);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first. Buttons are TextViews, so their labels print too; empty texts
     * are skipped.
     */
    private static void print(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
