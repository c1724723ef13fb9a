/*
 * Builds every scene except help and about at construction, stores them by id, and shows one by
 * making it the child of the background scene. Each scene gets fonts, textures and a click sound
 * from the shared AssetLoader, which only queues them. Help and about are built on first request,
 * and their assets are loaded at that point. setController must be called before showing any scene
 * other than the game scene, and before settings are saved, because both paths use the controller
 * without a null check. Showing a scene also starts or pauses the background music and refreshes
 * the settings and stats scenes from the shared GameSettings.
 */
package app.screens;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;

import com.zalveto.games.spit.R;

import java.util.HashMap;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.MenuScene;

/**
 * Scene ids are 1 background, 2 main menu, 3 game, 4 about, 5 settings, 6 help, 7 main menu
 * with saved game, 8 stats and 9 title. Every scene is shown as a child of scene 1.
 */
public class SceneManager {
	/**
	 * Keyed by the scene ids listed above. Ids 4 and 6 are absent until they are first shown.
	 */
	private HashMap<Integer, Scene> scenes = new HashMap<Integer, Scene>();
	private Context context;
	private AssetLoader assetLoader;
	private GameController controller;
	private Music backgroundMusic;
	/**
	 * The last id passed to showScene. It is 0 until a scene is shown.
	 */
	private int currentSceneId = 0;
	private GameSettings gameSettings;
	/**
	 * Passed to the main menu and stats scenes when they are built. The music toggle for the game
	 * scene reads AssetLoader.musicEnabled instead.
	 */
	private boolean musicOn;
	
	public SceneManager(Context c, Camera pCamera, AssetLoader assets, GameSettings settings, MenuScene.IOnMenuItemClickListener menuListener, boolean music) {
		context = c;
		assetLoader = assets;
		// This may be null if loading failed, and pauseMusic and toggleMusic allow for that.
		backgroundMusic = assets.getMusic("fightforyourlife.ogg");
		gameSettings = settings;

		musicOn = music;
		
		// The constructor loads none of the assets created below; they stay queued in the
		// AssetLoader.
		buildBackgroundScene(assets);
		buildMainMenuScenes(c, pCamera, assets, menuListener); //main menu, with and without a saved game
		buildTitleScene(c, pCamera, assets, menuListener);
		buildGameScene(c, assets);
		buildSettingsScene(c, assets); //settings page
		buildScoreScene(c, assets); //stats page
	}

	private void buildAboutScene(final Context c, AssetLoader assets) {
    	AboutResources about = new AboutResources();
    	// Reached only through loadScene, which loads these queued fonts and textures straight
    	// afterwards.
    	about.titleFont = assets.createFont(32f, Color.WHITE, Typeface.ITALIC, 512, 128);
    	about.bodyFont = assets.createFont(24f, Color.WHITE, Typeface.ITALIC, 1024, 256);
    	about.backButtonTexture = assets.createTiledTextureRegion(R.drawable.okbutton, 2);
    	about.clickSound = assets.getSound("buttonclick.ogg");
    	
    	// The privacy link is opened by an ACTION_VIEW intent started from the given context.
    	Scene aboutScene = new AboutScene(c,this, about, new AboutScene.PrivacyPolicyListener() {					
			@Override
			public void onPrivacyPolicyClick() {
				String url = "https://app.example/privacy-policy.html";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				c.startActivity(i);
			}
		});
    	
    	scenes.put(4, aboutScene); //about scene
	}

	private void buildGameScene(Context c, AssetLoader assets) {
		AboutResources about = new AboutResources();
		// The game scene gets an empty AboutResources, and no assets are created for it here.
		Scene gameScene = new AiPlayer(c, this, about);
		scenes.put(3, gameScene); //game scene
	}
	
	private void buildScoreScene(Context c, AssetLoader assets) {
		StatisticsResources scores = new StatisticsResources();
		// The title and heading fonts use small custom atlases; the other fonts use the 512 by 512
		// default.
		scores.titleFont = assets.createFont(40f, Color.WHITE, Typeface.ITALIC, 512, 64);
		scores.headingFont =  assets.createFont(34f, Color.WHITE, Typeface.BOLD_ITALIC, 512, 128);
		scores.accentFont = assets.createSizedFont(30f, Color.WHITE, Typeface.ITALIC);
		scores.valueFont = assets.createSizedFont(30f, Color.YELLOW, Typeface.BOLD_ITALIC);
		scores.labelFont = assets.createSizedFont(30f, Color.WHITE, Typeface.ITALIC);
		scores.smallFont = assets.createSizedFont(52f, Color.YELLOW, Typeface.BOLD_ITALIC);
		scores.menuButtonTexture = assets.createTiledTextureRegion(R.drawable.okbutton, 2);
		scores.resetButtonTexture = assets.createTiledTextureRegion(R.drawable.resetbutton, 2);
		
		scores.extraButtonTexture = assets.createTiledTextureRegion(R.drawable.leaderboard_button, 2);
		scores.clickSound = assets.getSound("buttonclick.ogg");
		
		// This anonymous subclass routes the extra button to this class's onExtraClicked, so a
		// SceneManager subclass can supply the behaviour.
		StatisticsScene scoreScene = new StatisticsScene(c, this, assets, scores, musicOn) {
			@Override
			protected void onExtraClicked() {
				SceneManager.this.onExtraClicked();
			}
		};
		
		// The mode is set here at build time and again every time the scene is shown.
		scoreScene.setMode(gameSettings.gameMode);
		scenes.put(8, scoreScene); //stats scene
	}

	public GameSettings getGameSettings() {
		return gameSettings;
	}

	private void buildSettingsScene(final Context c, AssetLoader assets) {
		// Settings are loaded before the screen is built, so gameSettings holds the loaded values
		// from here on.
		gameSettings.load(c);
    	ScreenAssets save = new ScreenAssets();
    	save.titleFont = assets.createSizedFont(40f, Color.WHITE, Typeface.ITALIC);
    	save.labelFont = assets.createSizedFont(32f, Color.WHITE, Typeface.ITALIC);
    	save.valueFont =  assets.createSizedFont(32f, Color.YELLOW, Typeface.ITALIC);
    	save.backButtonTexture = assets.createTiledTextureRegion(R.drawable.savebutton, 2);
    	save.clickSound = assets.getSound("buttonclick.ogg");
    	
    	Scene settingsScene = new SettingsScreen(c,this, save){
    		@Override
    		public void saveSettings() {
    			// After the base save, the new mode, speed and card deck are passed to the
    			// controller and the asset loader. The controller must already be set.
    			super.saveSettings();
    			controller.onModeChanged();
    			controller.applyDifficulty(gameSettings.gameSpeed);
    			assetLoader.reloadAtlas(gameSettings.cardDeck);
    		}
    	};
    	
    	scenes.put(5, settingsScene); //settings scene
	}
	
	private void buildHelpScene(final Context c, AssetLoader assets) {
		HelpAssets help = new HelpAssets();
		help.titleFont = assets.createSizedFont(40f, Color.WHITE, Typeface.ITALIC);
		help.bodyFont = assets.createFont(24f, Color.WHITE, Typeface.ITALIC, 1024, 256);
		help.closeButtonTexture = assets.createTiledTextureRegion(R.drawable.okbutton, 2);
    	// The arrow buttons use three-frame strips; the close button uses two.
    	help.prevButtonTexture = assets.createTiledTextureRegion(R.drawable.leftbutton, 3);
		help.nextButtonTexture = assets.createTiledTextureRegion(R.drawable.rightbutton, 3);
    	help.clickSound = assets.getSound("buttonclick.ogg");
    	
    	Scene helpScene = new HelpScreen(c, this, help);    	
    	scenes.put(6, helpScene); //help scene
	}
	
	private void buildMainMenuScenes(Context c, Camera pCamera, AssetLoader assets, MenuScene.IOnMenuItemClickListener menuListener) {
		// One asset set serves both menu variants, which differ only in the boolean passed: true
		// for the saved-game variant.
		MainMenuAssets mainMenu = new MainMenuAssets();
		mainMenu.menuFont = assets.createSizedFont(42f, Color.WHITE, Typeface.BOLD_ITALIC);
		mainMenu.logoRegion = assets.createTextureRegion(R.drawable.gamelogo);
		mainMenu.playButtonRegion = assets.createTiledTextureRegion(R.drawable.btn_g, 1);
		mainMenu.aboutButtonRegion = assets.createTiledTextureRegion(R.drawable.about_icon, 2); 
		mainMenu.settingsButtonRegion = assets.createTiledTextureRegion(R.drawable.settings_icon, 2);
		mainMenu.helpButtonRegion = assets.createTiledTextureRegion(R.drawable.help_icon, 2);
		
		MenuScene mainScene = new MainMenuScene(c, pCamera, mainMenu, false, musicOn);
		mainScene.setOnMenuItemClickListener(menuListener);
		scenes.put(2, mainScene); //main menu

		//variant shown when a saved game exists
		MenuScene resumeScene = new MainMenuScene(c, pCamera, mainMenu, true, musicOn);
		resumeScene.setOnMenuItemClickListener(menuListener);
		scenes.put(7, resumeScene); //main menu with saved game
	}

	private void buildBackgroundScene(AssetLoader assets) {
		BackgroundAssets background = new BackgroundAssets();
		background.background = assets.createSpriteBackground(R.drawable.bg);
		Scene backgroundScene = new BackgroundScene(background);
		scenes.put(1, backgroundScene); //background scene
	}

	private void buildTitleScene(Context c,Camera pCamera, AssetLoader assets, MenuScene.IOnMenuItemClickListener menuListener) {
		MainMenuAssets mainMenu = new MainMenuAssets();
		// The title scene creates its own font and logo region, so the logo image goes into a
		// second atlas.
		mainMenu.menuFont = assets.createSizedFont(42f, Color.WHITE, Typeface.BOLD_ITALIC);
		mainMenu.logoRegion = assets.createTextureRegion(R.drawable.gamelogo);
		MenuScene titleScene = new TitleScene(c, pCamera, mainMenu);
		titleScene.setOnMenuItemClickListener(menuListener);
		scenes.put(9, titleScene); //title scene
	}

	/* SHOW SCENE */
    public void showScene(int sceneId){   	
    	//the background scene hosts the requested scene as its child
    	Scene backgroundScene = scenes.get(1);
    	
    	// The game scene plays or pauses music according to musicEnabled. Every other scene
    	// clears the controller status and pauses music.
    	if(sceneId == 3) { //game scene
   		 	toggleMusic();
    	} else {
    		controller.clearStatus();   
    		pauseMusic();
    	}
    	
    	Scene newScene = null;
    	// Asking for the main menu while a saved game exists shows scene 7 instead and pauses the
    	// controller's queue. currentSceneId below still records 2.
    	if(sceneId == 2 && controller.hasSavedGame()) {
    		//main menu with a saved game shows the resume variant
    		controller.pauseQueue();
  			newScene = scenes.get(7);
    	} else {
    		newScene = scenes.get(sceneId);
    	}
    	
    	//scenes not built in the constructor are built on first use
		if(newScene == null) {
			loadScene(sceneId);
			// Only ids 4 and 6 can be built here. For any other missing id loadScene does nothing,
			// and the lookup stays null.
			newScene = scenes.get(sceneId);
		}    	    

    	currentSceneId=sceneId;    	

    	// The settings and stats scenes are refreshed on every show, so they reflect the current
    	// GameSettings.
    	if(sceneId == 5) { //settings scene
    		((SettingsScreen)newScene).setLayoutMode(gameSettings.gameMode);
			((SettingsScreen)newScene).reloadSettings();
    	} else if (sceneId == 8) { //stats scene
    		((StatisticsScene) newScene).setMode(gameSettings.gameMode);
    		
    		// Mode 0 shows stats for the current game speed; any other mode shows totals.
    		if(gameSettings.gameMode == 0) {
    			((StatisticsScene) newScene).showGameStats(gameSettings.gameSpeed);
    		} else {
    			((StatisticsScene) newScene).showTotalStats();
    		}
    	}
    	// With modal draw off, the background scene is still drawn behind the child. With modal
    	// update and touch on, the background scene's own updates and touch handling stop while a
    	// child is set.
    	backgroundScene.setChildScene(newScene, false, true, true);    	
    }
    
    public void pauseMusic() {
    	// Pauses the track only if it is playing.
    	if (backgroundMusic != null) {
    		if(backgroundMusic.isPlaying()) {
    			backgroundMusic.pause();
    		}
    	}
    }   
    
    private void toggleMusic() {
    	if (backgroundMusic == null) {
    		return;
    	}
    	// The static flag is read on each call, so a change takes effect the next time the game
    	// scene is shown.
    	if (AssetLoader.musicEnabled) {
    		backgroundMusic.play();
    	} else {
    		backgroundMusic.pause();
    	}
    }
    
    /*builds the help or about scene and loads its pending resources*/
    private void loadScene(int sceneId) {  
    	// Only help (6) and about (4) are built lazily; any other id returns before loadPending.
    	switch(sceneId) {
        	case 6: //help scene
        		buildHelpScene(context, assetLoader);
        		break;
        	case 4: //about scene
        		buildAboutScene(context, assetLoader);
        		break;
    		default:
    	    	return;
    	}
    	// Loads everything still queued in the AssetLoader, not only this scene's assets.
    	assetLoader.loadPending();
    }

	public Scene getScene(int sceneId) {
		return scenes.get(sceneId);
	}

	public int getCurrentSceneId() {
		return currentSceneId;
	}
	
	public void setController(GameController gm) {
		this.controller = gm;
	}
	
	/**
	 * The base version throws a NullPointerException through throw null. The stats scene's extra
	 * button depends on a subclass overriding this method.
	 */
	protected void onExtraClicked() {
		throw null;
	}
}
