/*
 * Pools delay and rotation modifiers in two static lists. A finished one of exactly equal duration
 * is reset and reused; otherwise a new one is created and pooled. The modifiers toggle the
 * rotation lock of the entity they run on, so they only suit RotatableSprite entities, and any
 * other entity fails the cast when a modifier finishes.
 */
package app.screens;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.util.modifier.IModifier;

public class ModifierPool  {
    private static ArrayList<DelayModifier> delayPool = new ArrayList<DelayModifier>();
    private static ArrayList<RotationModifier> rotationPool = new ArrayList<RotationModifier>();
    
    public static DelayModifier obtainDelay (float duration) {
    	for (DelayModifier modifier : delayPool) {
    		if (modifier.isFinished() && modifier.getDuration() == duration) {
    			modifier.reset();
    			return modifier;
    		}
    	}
    	
    	// The listener is fixed at creation, so every pooled delay locks rotation when it
    	// finishes, whatever entity reuses it.
    	DelayModifier modifier = new DelayModifier(duration, 
    			new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, 
					IEntity entity) {}
			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, 
					IEntity entity) {
				((RotatableSprite) entity).setRotationLocked(true);
			}
    	});
    	
    	delayPool.add(modifier);
    	
    	return modifier;
    }
    
    public static RotationModifier obtainRotation (float duration) {
    	for (RotationModifier modifier : rotationPool) {
    		if (modifier.isFinished() && modifier.getDuration() == duration) {
    			modifier.reset();
    			return modifier;
    		}
    	}
    	
    	// Turns the entity from -90 to 0 degrees, then unlocks its rotation.
    	RotationModifier modifier = new RotationModifier(duration, -90.0f, 0.0f, 
    			new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, 
					IEntity entity) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, 
					IEntity entity) {
				((RotatableSprite) entity).setRotationLocked(false);
			}
    	});
    	
    	rotationPool.add(modifier);
    	
    	return modifier;
    }
}
