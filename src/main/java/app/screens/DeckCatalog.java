/*
 * Builds one texture atlas that holds a full card deck, plus lookups from deck codes to display
 * names and source images. DeckAtlasSource decodes the chosen drawable and redraws it as 54 tiles:
 * 52 faces, the card back and a shadow. It places them 11 per row in 92x130 cells. loadDeck
 * registers that source in a 1024x1024 atlas and cuts one region per card, keyed by
 * CardIndex.codeOf, plus the back and shadow regions. setDeck drops the old source and refills the
 * same region map from a new deck.
 */
package app.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zalveto.games.spit.R;

import java.util.HashMap;
import java.util.Map;

import app.cards.CardIndex;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

public class DeckCatalog
{
	/**
	 * Both tables use the same deck codes 0 to 3, so a code valid for names also selects an image.
	 */
	private static final HashMap<Integer, Integer> deckNameIds =
			new HashMap<Integer, Integer>();
	static {
		deckNameIds.put( 0, R.string.card_deck_paris );
		deckNameIds.put( 1, R.string.card_deck_classic );
		deckNameIds.put( 2, R.string.card_deck_royal );
		deckNameIds.put( 3, R.string.card_deck_red_devil );
	}
	private static final HashMap<Integer, Integer> deckImageIds =
			new HashMap<Integer, Integer>();
	static {
		deckImageIds.put( 0, R.drawable.paris  );
		deckImageIds.put( 1, R.drawable.classic );
		deckImageIds.put( 2, R.drawable.royal );
		deckImageIds.put( 3, R.drawable.spiteandmalice_deck );
	}
	
	/** Static method to return a hash map which indexes the
	 * names of all possible decks by code
	 */
	public static HashMap<Integer, String> getDeckNames( Context context )
	{
		HashMap<Integer, String> answer = new HashMap<Integer, String>();
		// A new map of localized names is built on each call, resolved through the given context's
		// resources.
		for( Map.Entry<Integer, Integer> item : deckNameIds.entrySet() )
		{
			int key = item.getKey();
			String value =
					context.getResources().getString(item.getValue().intValue());
			answer.put(key, value);
		}
		return answer;
	}
	
	/** Atlas Source responsible for constructing
	 * the card textures.
	 */
	private static class DeckAtlasSource
	implements IBitmapTextureAtlasSource
	{
		// fields
		private Context context;
		private final int width, height;
		private final int drawableId;
		
		// constructor
		public
		DeckAtlasSource(
			Context context,
			int id )
		{
			this.context = context;
			this.drawableId = id;
			// 11 cells of 90 pixels plus a 1 pixel border on each side gives 11 * 92 = 1012
			// pixels.
			this.width = 11 * (90 + 2);
			// 52 faces plus the back and the shadow make 54 tiles; ceil(54 / 11) = 5 rows of 130
			// pixels gives 650, so the image fits in the 1024x1024 atlas.
			this.height = (
				(int) Math.ceil( (4. * 13. + 2.) / 11. )
				* 130 );
		}
	    
	    // methods
	    /** Cuts the 52 card faces and the card back out of the
	     * source sheet, lays them out 11 per row with a 1 pixel
	     * border around each, and adds a shadow tile after them.
	     */
	    private Bitmap
	    composeDeck( Bitmap source )
	    {
	        Bitmap composition = Bitmap.createBitmap(
	            this.width, this.height, Bitmap.Config.ARGB_8888 );
	        Canvas canvas = new Canvas( composition );
	        canvas.drawARGB( 0, 0, 0, 0 );
	        int index = 0;
	        Bitmap face;
	        
	        for ( int row = 0; row < 4; row++ )
	        for ( int col = 0; col < 13; col++ )
	        {
	            // The source sheet holds the faces as 90x128 images, 13 per row and one suit per
	            // row.
	            face = Bitmap.createBitmap(
	                source, col * 90, row * 128,
	                90, 128 );
	            // Each face sits 1 pixel inside its 92x130 cell; for example, index 12 lands in
	            // column 1 and row 1 at (93, 131).
	            canvas.drawBitmap( face,
	                (index % 11) * (90 + 2) + 1,
	                (index / 11) * (128 + 2) + 1, null );
	            index++;
	            face.recycle();
	        }

	        // card back: third image of the fifth row
	        face = Bitmap.createBitmap(
	                source, 180, 512,
	                90, 128 );
	            // The back takes index 52, which is column 8 of row 4, right after the last face.
	            canvas.drawBitmap( face,
	                (index % 11) * (90 + 2) + 1,
	                (index / 11) * (128 + 2) + 1, null );
	            index++;
	            face.recycle();
	         
	         // semi-transparent rounded rectangle used as the card shadow
	         Paint paint = new Paint();
	         paint.setStyle( Paint.Style.FILL );
	         // Black at alpha 0x7f, about half opaque, drawn with a 5 pixel corner radius in the
	         // tile at index 53.
	         paint.setColor( Color.argb(0x7f, 0, 0, 0) );
	         canvas.drawRoundRect(
	             new RectF(
	                 (index % 11) * (90 + 2) + 1,
	                 (index / 11) * (128 + 2) + 1,
	                 (index % 11) * (90 + 2) + 1 + 90,
	                 (index / 11) * (128 + 2) + 1 + 128 ),
	                 5f, 5f, paint);
	         
	        return composition;
	    }
	    
	    /**
	     * Drops the reference to the context so a replaced source no longer keeps it alive.
	     */
	    public void releaseContext() {
	    	this.context = null;
	    }
	    
	    // implementation of the IBitmapTextureAtlasSource interface
		@Override
		public IBitmapTextureAtlasSource clone()  {
			return new DeckAtlasSource( context, drawableId );
		}

		@Override
		public int getHeight() {
			return height;
		}

		@Override
		public int getTexturePositionX() {
			// The source always sits at the atlas origin, matching the 0, 0 passed to
			// createFromSource, so the position setters below ignore their input.
			return 0;
		}

		@Override
		public int getTexturePositionY() {
			return 0;
		}

		@Override
		public int getWidth() {
			return width;
		}

		@Override
		public Bitmap
		onLoadBitmap( Bitmap.Config config ) {
		    Bitmap raw, cooked;
	    	BitmapFactory.Options
	        	options = new BitmapFactory.Options();
	        // ARGB_8888 is requested whatever config the atlas passes in, so the transparent
	        // border and the half-opaque shadow keep their alpha.
	        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        raw = BitmapFactory.decodeResource(
	            context.getResources(), this.drawableId, options );
	        cooked = composeDeck( raw );
	        // The decoded sheet is needed only for composing, so it is recycled as soon as the
	        // composed bitmap exists.
	        raw.recycle();
	        return cooked;
		}
		
		@Override
		public void setTexturePositionX(int pTexturePositionX) { }

		@Override
		public void setTexturePositionY(int pTexturePositionY) { }
	}
	
	// member fields
	private int deckIndex = 0;
	private BitmapTextureAtlas atlas;
	private DeckAtlasSource deckSource;
	private HashMap<Integer, TextureRegion>
		cardRegions;
	private TextureRegion
		cardBackRegion, cardShadowRegion;
	
	// constructor
	public DeckCatalog( Context context, int cardDeckCode )
	{
		// sanity check for matching the deck code to some deck image
		if ( deckImageIds.containsKey(cardDeckCode) ) {
			// An unknown code leaves deckIndex at its default of 0.
			deckIndex = cardDeckCode;
		}

		// generate the (initially blank) atlas
		atlas = new BitmapTextureAtlas(
			1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA );
		// populate empty hash map
		cardRegions = new HashMap<Integer, TextureRegion>( 52 );
		
		// now load the deck
		this.loadDeck( context );
	}
	
	// methods
	private void loadDeck( Context context )
	{
		// load the card images
		this.deckSource = new DeckAtlasSource(
			context, deckImageIds.get(this.deckIndex) );
		// This only registers the source; the bitmap is built later, when the atlas loads it and
		// calls onLoadBitmap.
		BitmapTextureAtlasTextureRegionFactory.createFromSource(
			this.atlas, this.deckSource, 0, 0 );
		
		// Sheet row i holds suit suits[i], so the third sheet row is stored under suit 3 and the
		// fourth under suit 2.
		int[] suits = { 0, 1, 3, 2 };
		int[] ranks = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };

		// extract the regions
		int iter = 0, code;
		for ( int i = 0; i < 4; i++ )
		for ( int j = 0; j < 13; j++ )
		{
			code = CardIndex.codeOf( suits[i], ranks[j] );
			// (iter % 11) * 90 + 2 * (iter % 11) equals (iter % 11) * 92, the cell origin. The
			// 92x130 region includes the 1 pixel border that composeDeck drew around each face.
			cardRegions.put( code, TextureRegionFactory.extractFromTexture(
				atlas, (iter % 11) * 90 + 2 * (iter % 11),
				(iter / 11) * 128 + 2 * (iter / 11),
				92, 130, false
			));
			iter++;
		}
		// iter is now 52, so the back region is cut at column 8 and row 4, the same cell where
		// composeDeck drew it.
		cardBackRegion = TextureRegionFactory.extractFromTexture(
			atlas, (iter % 11) * 92,
			(iter / 11) * 130,
			92, 130, false
		);
		iter++;
		// shadow tile follows the card back
		cardShadowRegion = TextureRegionFactory.extractFromTexture(
			atlas, (iter % 11) * 92,
			(iter / 11) * 130,
			92, 130, false
		);
	}
	
	public void
	setDeck( Context context, int deckId )
	{
		// Choosing the current deck again returns at once and reloads nothing.
		if ( this.deckIndex == deckId )
			return;
		else
			this.deckIndex = deckId;
		
		// release the context in the DeckAtlasSource
		this.deckSource.releaseContext();
		
		// clear texture atlas sources
		this.atlas.clearTextureAtlasSources();

		// load deck
		this.loadDeck( context );
	}
	
	// getters
	public TextureRegion getCardBackRegion()
	{
		return cardBackRegion;
	}
	
	public HashMap<Integer, TextureRegion>
	getCardRegions()
	{
		// This returns the live map, which setDeck refills in place, so callers that keep it see
		// the regions of the new deck.
		return cardRegions;
	}
	
	public Texture getTexture() {
		return atlas;
	}
	
}
