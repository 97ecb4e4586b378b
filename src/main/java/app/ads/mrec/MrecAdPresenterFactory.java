/*
 * Dagger factory returning a new MrecAdPresenter on each get(); the nested holder exposes one
 * shared factory instance.
 */
package app.ads.mrec;

import dagger.internal.Factory;

public final class MrecAdPresenterFactory implements Factory<MrecAdPresenter> {

    @Override
    public MrecAdPresenter get() {
        return new MrecAdPresenter();
    }

    public static final class MrecAdPresenterHolder {
        public static final MrecAdPresenterFactory instance = new MrecAdPresenterFactory();
    }
}
