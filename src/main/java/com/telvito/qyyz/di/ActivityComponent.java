/*
 * A Dagger component with no modules. Each inject method fills the @Inject fields, such as
 * mPresenter, of one screen type. A screen therefore needs its own method here before its
 * initInjector can inject a presenter.
 */
package com.telvito.qyyz.di;

import com.telvito.activity.MainNewActivity;
import com.telvito.qyyz.ui.NewNoteActivity;
import com.telvito.qyyz.ui.order.BoxDetailsActivity;

import dagger.Component;

/**
 * Injects each screen's presenter.
 */
@Component
public interface ActivityComponent {
    void inject(MainNewActivity activity);

    void inject(NewNoteActivity activity);

    void inject(BoxDetailsActivity activity);
}
