/*
 * Builds a paged rules screen. The constructor wraps the help_rules text to 90% of the screen
 * width, groups the wrapped lines into pages that fit the top three quarters of the screen, and
 * turns each page into a Text entity. layoutPages then adds a title, a close button and
 * previous/next buttons, and attaches every page hidden except the first. The next and previous
 * buttons share pageIndex and the pages list: each hides the current page, shows its neighbour,
 * and enables or disables the other button at the ends.
 */
package app.screens;

import android.content.Context;

import com.zalveto.games.spit.R;
import com.zalveto.games.spit.SpitGameActivity;

import java.util.Vector;

import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;

public class HelpScreen extends BaseScene {
	// Resources
	private HelpAssets assets;
	private Context context;
	// Text pages
	private Vector<Text> pages;
	// Current page
	private int pageIndex = 0;
	// Rounded-down number of lines per page
	private int linesPerPage;
	// Screen / padding dimensions
	private int screenWidth = 0, screenHeight = 0;
	private float titleBottom, pageMargin;
	// Navigation buttons
	private ButtonSprite closeButton;
	private ButtonSprite prevButton;
	private ButtonSprite nextButton;
	
	public HelpScreen(Context context, SceneManager sceneManager, HelpAssets assets) {
		super(context, sceneManager);
		// Set up resources
		this.assets = assets;
		this.context = context;
				
		// Compute layout
		screenWidth = SpitGameActivity.cameraWidth;
		screenHeight = SpitGameActivity.cameraHeight;
		float textWidth = screenWidth * 0.9f;
		// Half the unused width goes to each side; for an 800-pixel camera the text is 720 wide
		// with a 40-pixel margin.
		pageMargin = (screenWidth - textWidth) * 0.5f;
		
		Font bodyFont = assets.bodyFont;
		final float bodyBottom = screenHeight * 0.75f;
		// n lines need n line heights plus n-1 gaps, so n is the largest value with n*(height+gap)
		// <= bottom+gap. For example, bottom 360, height 30 and gap 2 give floor(362/32) = 11.
		linesPerPage = (int)Math.floor((bodyBottom + bodyFont.getLineGap()) / 
			(bodyFont.getLineHeight() + bodyFont.getLineGap()));

		// Calculate how the text will break line by line
		pages = new Vector<Text>();
		String helpString = context.getString(R.string.help_rules);
		String[] paragraphs = helpString.split("\n");
		StringBuilder builder = new StringBuilder();
		Vector<String> lines = new Vector<String>();
		
		// Chinese text has no spaces to break on, so it is wrapped by character; other languages
		// are wrapped by word.
		if (context.getResources().getConfiguration().locale.getISO3Language().matches("zho")) {
			// Wrap Chinese text character by character
			for(String line : paragraphs){

			    StringBuilder lineTextBuilder = new StringBuilder();

			    int len = line.codePointCount(0, line.length());
			    for(int i = 0; i < len; i++){
			        char c = line.charAt(i);
			        if(lineTextBuilder.length() == 0){
			            lineTextBuilder.append(c);

			        }
			        else{
			            // Characters on a line are joined by a space, and the width test counts
			            // that space before appending.
			            if(bodyFont.getStringWidth(lineTextBuilder + " " + c) <= textWidth){
			                lineTextBuilder.append(" " + c);
			            }
			            else{
			                lines.add(lineTextBuilder.toString());
			                lineTextBuilder.setLength(0);
			                lineTextBuilder.append(c);
			            }
			        }
			    }

			    lines.add(lineTextBuilder.toString());
			}
		} else {
		
			// Process text block by block with custom line wrap algorithm
			for (String block : paragraphs) {
				builder.setLength(0);

				// Split string into words
				String[] words = block.split("\\s+");
				
				// A blank paragraph splits to a single empty word, so it still yields an empty
				// line.
				for (String word : words) {
					// Pad with space
					if (builder.length() != 0) {
						float testWidth = bodyFont.getStringWidth(builder + " " + word);
						// Greedy fit: a word that would overflow starts a new line, and a word
						// wider than the line still gets a line to itself.
						if (testWidth <= textWidth) {
							// Still inside bounds
							word = " " + word;
						} else {					
							// Append line
							lines.add(builder.toString());
							// Clear
							builder.setLength(0);
						}
					}
					builder.append(word);
				}

				// Add the last line of the paragraph
				lines.add(builder.toString());
			}
		}

		// Compile text blocks into pages
		int lineCount = lines.size();
		builder.setLength(0);
		
		for (int i = 0; i < lineCount; i++) {
			// Pad with newline	
			if (i % linesPerPage != 0 && builder.length() > 0) {
				// The newline only separates lines within a page and is never put before a page's
				// first line.
				builder.append("\n");
			}
			
			builder.append(lines.get(i));

			// Page is full
			if (i % linesPerPage == linesPerPage - 1) {
				pages.add(new Text(0, 0, bodyFont, builder.toString()));
				builder.setLength(0);
			}
			
		}
		
		// When the line count is an exact multiple of linesPerPage, builder is already empty and
		// no extra page is made.
		if (builder.length() > 0) {
			pages.add(new Text(0, 0, bodyFont, builder.toString()));
		}
		
		layoutPages();
	}
	
	private ButtonSprite createNextButton(float x, float y) {				
		ButtonSprite nextButton = new ButtonSprite(x, y, assets.nextButtonTexture, assets.clickSound) {
			@Override
			public void onPress() {
				
			}
			
			@Override
			public void onClick() {
				pages.get(pageIndex).setVisible(false);
				pageIndex++;
				pages.get(pageIndex).setVisible(true);
				
				// pageIndex stays in range only because this button disables itself on the last
				// page; layoutPages also disables it when there is just one page.
				if (pageIndex == pages.size() - 1) {
					setButtonEnabled(false);
				}
				
				if (pageIndex > 0) {					
					prevButton.setButtonEnabled(true);
				}
			}
		};

		registerTouchArea(nextButton);
		nextButton.setPosition(x, y);
		this.getLastChild().attachChild(nextButton);
		return nextButton;
	}
	
	private ButtonSprite createCloseButton(float x, float y) {
		ButtonSprite closeButton = new ButtonSprite(x, y, assets.closeButtonTexture, assets.clickSound) {
			@Override
			public void onPress() {}

			@Override
			public void onClick() {
				close();
			}
		};

		registerTouchArea(closeButton);
		this.getLastChild().attachChild(closeButton);	
		closeButton.setPosition(x, y);
		return closeButton;
	}
	
	
	private ButtonSprite createPrevButton(float x, float y) {
		
		ButtonSprite prevButton = new ButtonSprite(x, y, assets.prevButtonTexture, assets.clickSound) {
			@Override
			public void onPress() {

			}
			
			@Override
			public void onClick() {
				pages.get(pageIndex).setVisible(false);
				pageIndex--;
				pages.get(pageIndex).setVisible(true);
				
				// Disabling itself at page 0 keeps pageIndex from going negative.
				if (pageIndex == 0) {
					setButtonEnabled(false);
				}		
				
				if (pageIndex < pages.size() - 1) {		
					nextButton.setButtonEnabled(true);
				}
			}
		};

		registerTouchArea(prevButton);
		prevButton.setPosition(x, y);
		this.getLastChild().attachChild(prevButton);
		return prevButton;
	}
	
	private Text createTitle() {
		// Page title
		final String pageTitle = context.getString(R.string.rules);
		final Text title = new Text(0, 0, assets.titleFont, pageTitle);
		title.setPosition( // Horizontally center
				(screenWidth / 2 - title.getWidth() / 2),
				screenHeight * .05f);
		this.getLastChild().attachChild(title);
		
		return title;
	}
	
	private void layoutPages() {		
		// Page text starts 1.2 title line heights below the title's top, which sits at 5% of the
		// screen height.
		titleBottom = createTitle().getY() + assets.titleFont.getLineHeight() * 1.2f;
		
		// Bottom buttons
		float buttonY = screenHeight * 0.9f;
		closeButton = createCloseButton(
				screenWidth / 2 - assets.closeButtonTexture.getWidth() / 2,
				buttonY);

		// Inset by half its width from the left edge; the next button's x of screenWidth minus 1.5
		// widths leaves the same half-width gap on the right.
		prevButton = createPrevButton(assets.prevButtonTexture.getWidth() / 2,
				buttonY);
		prevButton.setButtonEnabled(false);

		nextButton = createNextButton(screenWidth - 1.5f * assets.nextButtonTexture.getWidth(),
				buttonY);
		// With a single page there is nothing to go on to either.
		nextButton.setButtonEnabled(pages.size() > 1);
		
		// Layout pages
		for (Text page : pages) {			
			// All pages share one position and only visibility changes between them.
			page.setPosition(pageMargin, titleBottom);
			page.setVisible(false);
			this.getLastChild().attachChild(page);
		}
		
		// Show first page
		pages.get(0).setVisible(true);
	}
	
	public void close() {
		sceneManager.showScene(2);
	}
}
