/*
 * Builds a static credits screen with a version title, credit lines, a tappable privacy-policy
 * entry and a back button, all laid out once in the constructor from the camera size. Each text is
 * centred horizontally and placed relative to the Y of the entry above it, so moving or resizing
 * one entry shifts every entry below it. Taps on the privacy entry go to the listener passed in.
 * The back button switches the scene manager to scene 2.
 */
package app.screens;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zalveto.games.spit.R;
import com.zalveto.games.spit.SpitGameActivity;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.HorizontalAlign;

public class AboutScene extends BaseScene {
    public AboutResources resources;
    private PrivacyPolicyListener privacyListener;

    public AboutScene(Context context, SceneManager sceneManager, AboutResources resources, PrivacyPolicyListener listener) {
        super(context, sceneManager);
        this.resources = resources;
        this.privacyListener = listener;
        // The version comes from getAppVersion, which returns an empty string when the package
        // lookup fails, so the title then ends in " Version ".
        String version = context.getString(R.string.app_name) + " Version " + getAppVersion(context);
        Font normalFont = resources.titleFont;
        Font smallFont = resources.bodyFont;
        int w = SpitGameActivity.cameraWidth;
        int h = SpitGameActivity.cameraHeight;
        Text title = new Text(0f, 0f, normalFont, version);
        // With a camera height of 800 the title sits at y 40. Only the title uses w / 2f; the
        // later entries use integer w / 2, so a width of 481 centres them on 240 rather than
        // 240.5.
        title.setPosition(w / 2f - title.getWidth() / 2f, h * 0.05f);
        Text authors = new Text(0f, 0f, smallFont, "Copyright(c)2011-2023 by Acme Games");
        authors.setPosition(w / 2 - authors.getWidth() / 2f, title.getY() + resources.bodyFont.getLineHeight() * 1.2f);
        Text spec = new Text(0f, 0f, normalFont, context.getString(R.string.special_thanks));
        // The gap below the author line is 1.7 times that text's own height, not a font line
        // height.
        spec.setPosition(w / 2 - spec.getWidth() / 2f, authors.getY() + authors.getHeight() * 1.7f);
        Text andengineWebsite = new Text(0f, 0f, smallFont, "www.andengine.org");
        andengineWebsite.setPosition(w / 2 - andengineWebsite.getWidth() / 2f, spec.getY() + smallFont.getLineHeight() * 1.5f);
        Text freesound = new Text(0f, 0f, smallFont, "www.freesound.org");
        freesound.setPosition(w / 2 - freesound.getWidth() / 2f, andengineWebsite.getY() + smallFont.getLineHeight() * 1.2f);		
        Text music = new Text(0f, 0f, smallFont, "Music by Sam Rivera");
        music.setPosition(w / 2 - music.getWidth() / 2f, freesound.getY() + smallFont.getLineHeight() * 1.2f);
        Text soundAuthors = new Text(0f, 0f, smallFont,
                "Sound by soundfan, tapmaker,\nBeepCrafter, SynthUser01,\nnoisebox", HorizontalAlign.CENTER);
        soundAuthors.setPosition(w / 2 - soundAuthors.getWidth() / 2f, music.getY() + smallFont.getLineHeight() * 1.2f);
        Text cardsLibrary = new Text(
                0f,
                0f,
                smallFont,
                "Vectorized Playing Cards 1.3\nhttp://code.google.com/p/\nvectorized-playing-cards/\nCopyright 2011 - Jordan Blake\n Licensed under the LGPL 3.0\nwww.gnu.org/copyleft/lesser.html",
                HorizontalAlign.CENTER);
        // Multi-line entries are followed using the previous entry's full height plus a fifth of a
        // line. A step of one line height from its Y, as used for the single-line entries above,
        // would overlap the three lines of soundAuthors.
        cardsLibrary.setPosition(w / 2 - cardsLibrary.getWidth() / 2f, soundAuthors.getY() + soundAuthors.getHeight() + smallFont.getLineHeight() * 0.2f);
        Text cardsAuthors = new Text(0f, 0f, smallFont, "Card graphics by Pat Morgan,\nLee Carter", HorizontalAlign.CENTER);
        cardsAuthors.setPosition(w / 2 - cardsAuthors.getWidth() / 2f, cardsLibrary.getY() + cardsLibrary.getHeight() + smallFont.getLineHeight() * 0.2f);
        Text privacyBtn = new Text(0f, 0f, normalFont, "[ Privacy Policy ]", HorizontalAlign.CENTER) {
            @Override
            public boolean onAreaTouched(TouchEvent touchEvent, float touchAreaLocalX, float touchAreaLocalY) {
                // Only the down action reaches the listener, and a null listener is skipped.
                // Returning true for every action means the entry consumes all touches on its
                // area.
                if (touchEvent.isActionDown() && privacyListener != null) {
                    privacyListener.onPrivacyPolicyClick();
                }
                return true;
            }
        };
        privacyBtn.setColor(1f, 1f, 0f);
        privacyBtn.setPosition(w / 2 - privacyBtn.getWidth() / 2f, cardsAuthors.getY() + cardsAuthors.getHeight() + normalFont.getLineHeight() * 1.2f);
        // Without this registration the scene never routes touches to onAreaTouched, and the entry
        // stays inert.
        this.registerTouchArea(privacyBtn);
        TiledSprite b = createBackButton(0f, 0f);
        // Centred at the bottom, with a gap of 0.2 button heights below the button.
        b.setPosition(w / 2 - b.getWidth() / 2f, h - b.getHeight() * 1.2f);
        // Every entry is attached to the scene's last child rather than to the scene itself.
        // Attach order does not change the positions, which were all set above.
        this.getLastChild().attachChild(title);
        this.getLastChild().attachChild(authors);
        this.getLastChild().attachChild(spec);
        this.getLastChild().attachChild(andengineWebsite);
        this.getLastChild().attachChild(freesound);
        this.getLastChild().attachChild(music);
        this.getLastChild().attachChild(soundAuthors);
        this.getLastChild().attachChild(cardsLibrary);
        this.getLastChild().attachChild(cardsAuthors);
        this.getLastChild().attachChild(privacyBtn);
        this.getLastChild().attachChild(b);
    }

    /**
     * Registers its own touch area before returning, so the caller only has to position and attach
     * the sprite. Nothing happens on press; the click opens the menu.
     */
    private TiledSprite createBackButton(final float pX, final float pY) {
        TiledTextureRegion r = resources.backButtonTexture;
        ButtonSprite b = new ButtonSprite(pX, pY, r, resources.clickSound) {
            @Override
            public void onPress() {
            }

            @Override
            public void onClick() {
                openMenu();
            }
        };
        this.registerTouchArea(b);
        return b;
    }

    /**
     * Looks up the versionName of this application's own package with no extra flags, and falls
     * back to the empty string if PackageManager reports the name as not found.
     */
    public String getAppVersion(Context context) {
        String result = "";
        try {
            result = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * Scene index 2 is the same index that StatisticsScene.openMenu uses.
     */
    public void openMenu() {
        sceneManager.showScene(2);
    }

    /**
     * Called once for each down touch on the privacy entry, and only when a listener was supplied.
     */
    public interface PrivacyPolicyListener {
        void onPrivacyPolicyClick();
    }
}
