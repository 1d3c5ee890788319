package com.dordavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;

import com.dordavik.Helper_Classes.LocaleHelper;

import org.junit.Test;

public class LanguageAndLoginTest extends AppTest {

    @Test
    public void firstRunLanguageChoiceIsSavedAndOpensCountryPicker() {
        Choose_Language_Activity screen = start(Choose_Language_Activity.class);
        ((Spinner) screen.findViewById(R.id.choose_language_spinner)).setSelection(1);
        screen.findViewById(R.id.Choose_language_button).performClick();

        assertEquals("ar", prefs().getString("Language", null));
        assertEquals("ar", LocaleHelper.getLanguage(app()));
        assertEquals(Choose_Country_Activity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
