/*
 * Holds the global neutral-mode settings as a plain bean that Gson fills from JSON, with the
 * SerializedName annotation mapping the JSON key isProtectedByNameTags onto protectedByNameTags.
 * Gson runs the no-argument constructor, so any key missing from the file keeps its initializer
 * value: disabled, every damage flag on, a cancel time of zero and no exclusions. AggroManager
 * reads the enabled flag, the exclusion list and the name-tag flag to decide which entities it
 * manages.
 */
package net.oblelia.entityprotector.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GlobalNeutralConfig {
    /**
     * Off by default, so unless the JSON turns it on, AggroManager.shouldManageEntity skips the
     * global branch and manages only ids with their own configs.
     */
    private boolean enabled = false;
    private boolean takeNormalDamage = true;
    private boolean takeMobDamage = true;
    private boolean takeGenericSpellDamage = true;
    private boolean takeMineSlashSpellDamage = true;
    private boolean takeIronSpellDamage = true;
    private boolean canDamagePlayer = true;
    private int cancelAggroTime = 0;
    private boolean neutralUntilAttacked = true;
    /**
     * When true, a non-excluded entity falls under global mode only if it has a custom name; with
     * global mode enabled and this flag on, an unnamed mob is not managed.
     */
    @SerializedName("isProtectedByNameTags")
    private boolean protectedByNameTags = false;
    /**
     * Entries are compared by exact string equality with the registry id text, so each must be a
     * full namespace:path id, and an exclusion wins over the name-tag check.
     */
    private List<String> excludeEntitys = new ArrayList<>();

    // Constructors
    public GlobalNeutralConfig() {
        // Default constructor
    }

    // Getters
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isTakeNormalDamage() {
        return takeNormalDamage;
    }

    public boolean isTakeMobDamage() {
        return takeMobDamage;
    }

    public boolean isTakeGenericSpellDamage() {
        return takeGenericSpellDamage;
    }

    public boolean isTakeMineSlashSpellDamage() {
        return takeMineSlashSpellDamage;
    }

    public boolean isTakeIronSpellDamage() {
        return takeIronSpellDamage;
    }

    public boolean isCanDamagePlayer() {
        return canDamagePlayer;
    }

    public int getCancelAggroTime() {
        return cancelAggroTime;
    }

    public boolean isNeutralUntilAttacked() {
        return neutralUntilAttacked;
    }

    public boolean isProtectedByNameTags() {
        return protectedByNameTags;
    }

    /**
     * Returns the live list rather than a copy, so a caller that adds or removes ids changes this
     * config directly.
     */
    public List<String> getExcludeEntitys() {
        return excludeEntitys;
    }

    // Setters
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTakeNormalDamage(boolean takeNormalDamage) {
        this.takeNormalDamage = takeNormalDamage;
    }

    public void setTakeMobDamage(boolean takeMobDamage) {
        this.takeMobDamage = takeMobDamage;
    }

    public void setTakeGenericSpellDamage(boolean takeGenericSpellDamage) {
        this.takeGenericSpellDamage = takeGenericSpellDamage;
    }

    public void setTakeMineSlashSpellDamage(boolean takeMineSlashSpellDamage) {
        this.takeMineSlashSpellDamage = takeMineSlashSpellDamage;
    }

    public void setTakeIronSpellDamage(boolean takeIronSpellDamage) {
        this.takeIronSpellDamage = takeIronSpellDamage;
    }

    public void setCanDamagePlayer(boolean canDamagePlayer) {
        this.canDamagePlayer = canDamagePlayer;
    }

    public void setCancelAggroTime(int cancelAggroTime) {
        this.cancelAggroTime = cancelAggroTime;
    }

    public void setNeutralUntilAttacked(boolean neutralUntilAttacked) {
        this.neutralUntilAttacked = neutralUntilAttacked;
    }

    public void setProtectedByNameTags(boolean protectedByNameTags) {
        this.protectedByNameTags = protectedByNameTags;
    }

    /**
     * Stores the given reference as is; a null list makes AggroManager.shouldManageEntity throw
     * once global mode is enabled and an id has no specific config.
     */
    public void setExcludeEntitys(List<String> excludeEntitys) {
        this.excludeEntitys = excludeEntitys;
    }
}
