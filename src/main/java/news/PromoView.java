/*
 * Lets an owner close a news view.
 */
package news;

/**
 * A news view on screen that its owner can close.
 */
public interface PromoView {

    void close();
}
