/*
 * Holds per-type settings for a tamed entity, keyed by entityId, as a bean that Gson fills from
 * JSON, with isProtectedByNameTags mapped onto protectedByNameTags.
 */
package net.oblelia.entityprotector.config;

import com.google.gson.annotations.SerializedName;

public class TamedEntityConfig {
    private String entityId;
    private boolean useWolfLikeAI;
    private boolean takeOwnerDamage;
    private boolean takeOtherPlayerDamage;
    private boolean takeMobDamage;
    /**
     * When true, AggroManager.shouldManageEntity manages this type only if the entity has a custom
     * name, but only when no specific EntityConfig exists for the id, because that config is
     * checked first.
     */
    @SerializedName("isProtectedByNameTags")
    private boolean protectedByNameTags;

    // Constructors
    public TamedEntityConfig() {
        // Default constructor
    }

    /**
     * Builds defaults for a new entry: every behaviour flag true and name-tag protection off. The
     * no-argument constructor instead leaves every boolean false and entityId null, and Gson uses
     * that one, so keys missing from the JSON read as false, not as these defaults.
     */
    public TamedEntityConfig(String entityId) {
        this.entityId = entityId;
        this.useWolfLikeAI = true;
        this.takeOwnerDamage = true;
        this.takeOtherPlayerDamage = true;
        this.takeMobDamage = true;
        this.protectedByNameTags = false;
    }

    // Getters
    public String getEntityId() {
        return entityId;
    }

    public boolean isUseWolfLikeAI() {
        return useWolfLikeAI;
    }

    public boolean isTakeOwnerDamage() {
        return takeOwnerDamage;
    }

    public boolean isTakeOtherPlayerDamage() {
        return takeOtherPlayerDamage;
    }

    public boolean isTakeMobDamage() {
        return takeMobDamage;
    }

    public boolean isProtectedByNameTags() {
        return protectedByNameTags;
    }

    // Setters
    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setUseWolfLikeAI(boolean useWolfLikeAI) {
        this.useWolfLikeAI = useWolfLikeAI;
    }

    public void setTakeOwnerDamage(boolean takeOwnerDamage) {
        this.takeOwnerDamage = takeOwnerDamage;
    }

    public void setTakeOtherPlayerDamage(boolean takeOtherPlayerDamage) {
        this.takeOtherPlayerDamage = takeOtherPlayerDamage;
    }

    public void setTakeMobDamage(boolean takeMobDamage) {
        this.takeMobDamage = takeMobDamage;
    }

    public void setProtectedByNameTags(boolean protectedByNameTags) {
        this.protectedByNameTags = protectedByNameTags;
    }
}
