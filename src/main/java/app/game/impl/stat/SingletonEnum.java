/*
 * Enum singleton whose only INSTANCE counts category clicks in memory.
 */
package app.game.impl.stat;

/** Session statistics. */
public enum SingletonEnum {
    INSTANCE;

    private int categoryClicks;

    public void onCategoryClick() { categoryClicks++; }
}
