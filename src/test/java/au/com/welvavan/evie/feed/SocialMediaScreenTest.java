/*
 * Checks the social media screen. A Twitter package and a composer activity for ACTION_SEND
 * text/plain are registered first. The screen shows only tweets carrying the event hashtag, and
 * tapping one opens its status URL. The compose button targets that composer with the hashtag as
 * text. Each network tab loads its own page in the content holder.
 */
package au.com.welvavan.evie.feed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Loader;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

/** The social media screen (template 135) from the menu: hashtag tweets, compose, network pages. */
public class SocialMediaScreenTest extends AppTest {

    @Test
    public void hashtagTweetsOpenAndComposeInTheTwitterAppAndNetworkPagesShow() throws Exception {
        ShadowPackageManager packages = shadowOf(c.getPackageManager());
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        // The installed package and the resolve info let the screen find the composer activity;
        // the later component check depends on both.
        packages.installPackage(twitter);
        ResolveInfo composer = new ResolveInfo();
        composer.activityInfo = new ActivityInfo();
        composer.activityInfo.packageName = twitter.packageName;
        composer.activityInfo.name = "com.twitter.composer.ComposerActivity";
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), composer);

        Loader loader = launch();
        tap(loader, "Social media");
        assertTrue(screen(loader), screen(loader).contains("Packed room for the climate panel at #IAG18"));
        assertFalse(screen(loader).contains("Flying to Sydney"));

        // This tweet uses #iag18 in lower case and is still listed, so the hashtag match ignores
        // case.
        tap(loader, "Great opening keynote at #iag18 this morning");
        assertEquals("https://twitter.com/alexmorgan/status/990000000000000001", shadowOf(loader).getNextStartedActivity().getDataString());
        loader.findViewById(R.id.social_media_compose_tweet).performClick();
        Intent compose = shadowOf(loader).getNextStartedActivity();
        assertEquals(composer.activityInfo.name, compose.getComponent().getClassName());
        // The compose text is the hashtag alone.
        assertEquals("#IAG18", compose.getStringExtra(Intent.EXTRA_TEXT));

        ViewGroup tabs = (ViewGroup) loader.findViewById(R.id.social_media_button_holder);
        // Pairs each tab's content description with the URL its page must load.
        String[][] pages = {{"Twitter", "http://mobile.twitter.com/iag18event"}, {"Facebook", "https://m.facebook.com/iag18event"}, {"Linked In", "https://www.linkedin.com/in/iag18event"}};
        for (String[] page : pages) {
            for (int i = 0; i < tabs.getChildCount(); i++) {
                // contentEquals is used because getContentDescription returns a CharSequence, not
                // a String.
                if (page[0].contentEquals(tabs.getChildAt(i).getContentDescription())) tabs.getChildAt(i).performClick();
            }
            ViewGroup content = (ViewGroup) loader.findViewById(R.id.social_media_content_holder);
            // After each tab click, the page's WebView is the first child of the content holder.
            assertEquals(page[1], shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        }
    }
}
