/*
 * A plain data holder for one entity's protection rules, which ConfigurationManager reads from and
 * writes to JSON with Gson. JSON keys match the field names, except protectedByNameTags, which
 * uses the key isProtectedByNameTags. The two constructors produce different defaults: the empty
 * one is used by Gson, and the id one is used when building configs in code.
 */
package net.oblelia.entityprotector.config;

import com.google.gson.annotations.SerializedName;

public class EntityConfig {
    private String entityId;
    private boolean takeNormalDamage; // Normal damage
    private boolean takeMobDamage; // Mob attacks
    private boolean takeGenericSpellDamage; // Generic spell damage
    private boolean takeMineSlashSpellDamage; // MineSlash Spell Damage
    private boolean takeIronSpellDamage; // Iron Spell Damage
    private boolean canDamagePlayer; // Can cause damage to players
    /**
     * The value is passed through unchanged by ConfigurationManager.getCancelAggroTime.
     */
    private int cancelAggroTime; // Time before aggro is cancelled
    private boolean neutralUntilAttacked; // If true, the Mob won't actively attack players and only defend
    /**
     * A file that spells the key "protectedByNameTags" does not set this field; Gson skips unknown
     * keys, so the field stays false.
     */
    @SerializedName("isProtectedByNameTags")
    private boolean protectedByNameTags; // If true, only entities with name tags can damage this mob
    
    /**
     * Gson builds instances through this constructor, so any key missing from a file takes the
     * Java default. Booleans become false, cancelAggroTime becomes 0, and a missing entityId makes
     * the loader skip the file.
     */
    public EntityConfig() {}
    
    /**
     * These defaults allow every damage type and player damage, with an aggro time of 5. Code that
     * builds configs relies on them and overrides only what differs.
     */
    public EntityConfig(String entityId) {
        this.entityId = entityId;
        this.takeNormalDamage = true;
        this.takeMobDamage = true;
        this.takeGenericSpellDamage = true;
        this.takeMineSlashSpellDamage = true;
        this.takeIronSpellDamage = true;
        this.canDamagePlayer = true;
        this.cancelAggroTime = 5;
        this.neutralUntilAttacked = false;
        this.protectedByNameTags = false;
    }
    
    // Getters and setters
    public String getEntityId() { return entityId; }
    /**
     * Changing the id does not move the config in ConfigurationManager. Saving afterwards writes a
     * new file and map entry under the new id, while the old entry and file remain.
     */
    public void setEntityId(String entityId) { this.entityId = entityId; }
    
    public boolean isTakeNormalDamage() { return takeNormalDamage; }
    public void setTakeNormalDamage(boolean takeNormalDamage) { this.takeNormalDamage = takeNormalDamage; }
    
    public boolean isTakeMobDamage() { return takeMobDamage; }
    public void setTakeMobDamage(boolean takeMobDamage) { this.takeMobDamage = takeMobDamage; }
    
    public boolean isTakeGenericSpellDamage() { return takeGenericSpellDamage; }
    public void setTakeGenericSpellDamage(boolean takeGenericSpellDamage) { this.takeGenericSpellDamage = takeGenericSpellDamage; }
    
    public boolean isTakeMineSlashSpellDamage() { return takeMineSlashSpellDamage; }
    public void setTakeMineSlashSpellDamage(boolean takeMineSlashSpellDamage) { this.takeMineSlashSpellDamage = takeMineSlashSpellDamage; }
    
    public boolean isTakeIronSpellDamage() { return takeIronSpellDamage; }
    public void setTakeIronSpellDamage(boolean takeIronSpellDamage) { this.takeIronSpellDamage = takeIronSpellDamage; }
    
    public boolean isCanDamagePlayer() { return canDamagePlayer; }
    public void setCanDamagePlayer(boolean canDamagePlayer) { this.canDamagePlayer = canDamagePlayer; }
    
    public int getCancelAggroTime() { return cancelAggroTime; }
    public void setCancelAggroTime(int cancelAggroTime) { this.cancelAggroTime = cancelAggroTime; }
    
    public boolean isNeutralUntilAttacked() { return neutralUntilAttacked; }
    public void setNeutralUntilAttacked(boolean neutralUntilAttacked) { this.neutralUntilAttacked = neutralUntilAttacked; }
    
    public boolean isProtectedByNameTags() { return protectedByNameTags; }
    public void setProtectedByNameTags(boolean protectedByNameTags) { this.protectedByNameTags = protectedByNameTags; }
}
