/*
 * Creates and caches the game's textures, fonts, sounds and music for AndEngine. Texture atlases
 * and fonts go into two pending lists as they are made, and nothing reaches the texture or font
 * manager until loadPending sends the whole queue and empties it. Callers therefore create a batch
 * of assets and then call loadPending once. Sounds and music are created at once and cached by
 * file name, so repeated requests share one object. Card art comes from a DeckCatalog whose
 * texture joins the queue in the constructor.
 */
package app.screens;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AssetLoader {
	/**
	 * Static, so every instance shares it. The constructor replaces it with a typeface loaded from
	 * the assets, and the font methods without a typeface argument read whatever it holds when
	 * they are called.
	 */
	public static Typeface defaultTypeface = Typeface.SERIF;
	public static boolean soundEnabled = true;
	/**
	 * Read by SceneManager each time the game scene is shown, to choose between playing and
	 * pausing the background music.
	 */
	public static boolean musicEnabled = true;
	
	private Context context;
	
	private TextureManager textureManager;
	private FontManager fontManager;
	private MusicManager musicManager;
	private SoundManager soundManager;
	
	/**
	 * Pending textures: the constructor and every create method add to it, and loadPending empties
	 * it.
	 */
	private ArrayList<Texture> textures = new ArrayList<Texture>();
	private ArrayList<TextureRegion> textureRegions = new ArrayList<TextureRegion>();
	private ArrayList<TiledTextureRegion> tiledTextureRegions = new ArrayList<TiledTextureRegion>();
	private ArrayList<Sprite> sprites = new ArrayList<Sprite>();
	
	/**
	 * Pending fonts, loaded and cleared together with the textures in loadPending.
	 */
	private ArrayList<Font> fonts = new ArrayList<Font>();
	/**
	 * Caches keyed by asset file name. An entry is stored only after creation succeeds, so a
	 * failed load is tried again on the next request.
	 */
	private HashMap<String, Sound> sounds = new HashMap<String,Sound>();
	private HashMap<String, Music> musics = new HashMap<String, Music>();
	
	private DeckCatalog deckCatalog;
	
	/**
	 * deckNumber picks the DeckCatalog's first deck. Its texture is queued here, so the first
	 * loadPending call loads it.
	 */
	public AssetLoader(Context c, TextureManager tm, FontManager fm, SoundManager sm, MusicManager mm, int deckNumber) {
		context = c;
		textureManager = tm;
		fontManager = fm;
		musicManager = mm;
		soundManager = sm;
		
		deckCatalog = new DeckCatalog(context, deckNumber);
		textures.add(deckCatalog.getTexture());
			
		// Overwrites the shared static default, so fonts created afterwards through the
		// default-typeface methods use this asset typeface.
		defaultTypeface = Typeface.createFromAsset(context.getAssets(), "font/Timber.ttf");
	}
	
	/**
	 * Rounds a texture dimension up to the next power of two.
	 */
    private int nextPowerOfTwo(final int n) {
        // Copies the highest set bit of n - 1 into every lower bit, then adds one. For n = 100, 99
        // becomes 127 and then 128. An exact power such as 64 stays 64, because 63 is already all
        // ones.
        int i = n - 1;
        i |= i >> 1;
        i |= i >> 2;
        i |= i >> 4;
        i |= i >> 8;
        i |= i >> 16;
        i |= i >> 32;
        i++;

        return i;
    }

	public void reloadAtlas(int deckNumber) {
		// Delegates to DeckCatalog with the stored context; nothing is added to the pending queue
		// here.
		deckCatalog.setDeck(context, deckNumber);
	}

	/**
	 * Card back of the current deck
	 */
	public TextureRegion getCardBackRegion() {
		return deckCatalog.getCardBackRegion();
	}
	
	public HashMap<Integer, TextureRegion> getCardRegions() {
		return deckCatalog.getCardRegions();
	}

	/**
	 * Current static typeface, normal style, 512 by 512 atlas.
	 */
	public Font createDefaultFont(float size, int argbColor) {
		return createFontWithTypeface(size, argbColor, defaultTypeface, Typeface.NORMAL);
	}
	/**
	 * Same 512 by 512 atlas as the default font, but the caller chooses the style.
	 */
	public Font createSizedFont(float size, int argbColor, int style) {
		return createFontWithAtlas(size, argbColor, defaultTypeface, style, 512, 512);
	}
	/**
	 * Atlas width and height are passed through unchanged, for example 512 by 128 for a title
	 * font.
	 */
	public Font createFont(float size, int argbColor, int style, int atlasSize, int atlasSizeHeight) {
		return createFontWithAtlas(size, argbColor, defaultTypeface, style, atlasSize, atlasSizeHeight);
	}
	public Font createFontFromAsset(float size, int argbColor, int atlasSizeWidth, int atlasSizeHeight, String filename) {
		// Sets the shared FontFactory base path, so filename is looked up under font/ in the
		// assets.
		FontFactory.setAssetBasePath("font/");
		// Each font gets its own atlas. The atlas is queued, and loadPending loads it before the
		// font.
		BitmapTextureAtlas fontTexture = new BitmapTextureAtlas(atlasSizeWidth,atlasSizeHeight, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		textures.add(fontTexture);
		Font newFont = FontFactory.createFromAsset(fontTexture, context, filename, size, true, argbColor);
		fonts.add(newFont);  
	    return newFont;
	}
	public Font createFontWithTypeface(float size, int argbColor, Typeface typeface, int style) {
		return createFontWithAtlas(size, argbColor, typeface, style, 512, 512);
	}

	/**
	 * The style is applied by deriving a new typeface from the given one. Both the atlas and the
	 * font stay queued until loadPending runs.
	 */
	public Font createFontWithAtlas(float size, int argbColor, Typeface typeface, int style, int atlasSizeWidth, int atlasSizeHeight) {
		BitmapTextureAtlas fontTexture = new BitmapTextureAtlas(atlasSizeWidth,atlasSizeHeight, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		textures.add(fontTexture);
		Font newFont = new Font(fontTexture, Typeface.create(typeface, style), size, true, argbColor);
		fonts.add(newFont);  
	    return newFont;
	}
	/**
	 * Shorthand for an asset font on a 512 by 512 atlas.
	 */
	public Font createAssetFont(float size, int argbColor, String filename) {
		return createFontFromAsset(size, argbColor, 512, 512, filename);
	}

	public Music getMusic(String filename) {
		// Set on every call, because MusicFactory keeps the base path as shared static state.
		MusicFactory.setAssetBasePath("mfx/");
		Music newMusic = null;
		try {
			if(musics.containsKey(filename)) { 
				newMusic = musics.get(filename); 
			} else {
				// Only a newly created track gets the low volume and looping. A cached track is
				// returned as it is, with any changes callers made since.
				newMusic = MusicFactory.createMusicFromAsset(musicManager, this.context, filename);
				newMusic.setVolume(0.1f);
				newMusic.setLooping(true);
				musics.put(filename, newMusic);
			}
		} catch (IllegalStateException e) {
			// On either exception the stack trace is printed and null is returned without caching,
			// so callers must allow for a null track.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return newMusic;
	}

	public void loadPending() {
		// Textures go first, and this includes every font atlas queued by the font methods.
		for(Texture t: textures){
  		  textureManager.loadTexture(t);
		}
		for(Font f : fonts) {
			fontManager.loadFont(f);		
		}
		// Clearing both lists means the next call loads only what was created since, so each
		// queued asset is loaded once.
		textures.clear();
		fonts.clear();
	}
	
	public Sound getSound(String filename) {
		// Same caching as getMusic: a hit returns the shared Sound, a miss creates and stores it,
		// and a failure returns null without storing anything.
		SoundFactory.setAssetBasePath("mfx/");
		Sound newSound = null;
		try {
			if(sounds.containsKey(filename)) {
				newSound = sounds.get(filename);
			} else {
				newSound = SoundFactory.createSoundFromAsset(this.soundManager, this.context, filename);
				sounds.put(filename, newSound);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return newSound;
	}
	
	public Sprite createSprite(int imageFile) {
		// The sprite is placed at the origin. The next loadPending loads its region's atlas.
		TextureRegion region = createTextureRegion(imageFile);
		Sprite newSprite = new Sprite(0f,0f,region);
		sprites.add(newSprite);
		return newSprite;
	}
	
    public SpriteBackground createSpriteBackground(int imageFile) {
        Sprite s = createSprite(imageFile);
        return new SpriteBackground(s);
	}
	    
	public TextureRegion createTextureRegion(int imageFile){
		// The atlas size is the drawable's minimum size, rounded up to powers of two. A 300 by 200
		// image gets a 512 by 256 atlas, with the image at its top-left corner.
		Drawable image = context.getResources().getDrawable(imageFile);
		int width = nextPowerOfTwo(image.getMinimumWidth());
		int height = nextPowerOfTwo(image.getMinimumHeight());
		BitmapTextureAtlas newTexture = new BitmapTextureAtlas(width, height, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion region = BitmapTextureAtlasTextureRegionFactory.createFromResource(newTexture, context, imageFile, 0, 0);
		textures.add(newTexture);
		textureRegions.add(region);
		return region;
	}
	
	public TiledTextureRegion createTiledTextureRegion(int imageFile, int tiles){
		Drawable image = context.getResources().getDrawable(imageFile);
		int width = nextPowerOfTwo(image.getMinimumWidth());
		int height = nextPowerOfTwo(image.getMinimumHeight());
		BitmapTextureAtlas newTexture = new BitmapTextureAtlas(width, height, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	    // One column and tiles rows, so the frames are stacked vertically. Each frame is the image
	    // height divided by tiles.
	    TiledTextureRegion region	= BitmapTextureAtlasTextureRegionFactory.createTiledFromResource(newTexture, context, imageFile, 0, 0, 1, tiles);
		textures.add(newTexture);
		tiledTextureRegions.add(region);
		return region;
	}
}
