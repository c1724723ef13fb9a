/*
 * Reuses delay modifiers: obtain returns a finished pooled modifier of exactly equal duration,
 * reset so it runs again, or else creates and pools a new one. The static pool is shared by all
 * callers and never shrinks.
 */
package app.screens;

import java.util.ArrayList;

import org.anddev.andengine.entity.modifier.DelayModifier;

public class DelayModifierPool  {
    private static ArrayList<DelayModifier> pool = new ArrayList<DelayModifier>();
    
    public static DelayModifier obtain (float duration) {
    	for (DelayModifier modifier : pool) {
    		if (modifier.isFinished() && modifier.getDuration() == duration) {
    			modifier.reset();
    			return modifier;
    		}
    	}
    	
    	DelayModifier modifier = new DelayModifier(duration);
    	pool.add(modifier);
    	
    	return modifier;
    }
}
