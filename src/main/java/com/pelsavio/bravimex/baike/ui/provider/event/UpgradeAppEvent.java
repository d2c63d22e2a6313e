/*
 * Event wrapping an UpdateModel; unlike PraiseEvent and ShowContentEvent, its payload can be
 * replaced after construction through the setter, and null is never rejected.
 */
package com.pelsavio.bravimex.baike.ui.provider.event;

import com.pelsavio.bravimex.baike.logic.model.UpdateModel;

public class UpgradeAppEvent {
    private UpdateModel updateModel;

    public UpgradeAppEvent(UpdateModel updateModel) {
        this.updateModel = updateModel;
    }

    public UpdateModel getUpdateModel() {
        return updateModel;
    }

    public void setUpdateModel(UpdateModel updateModel) {
        this.updateModel = updateModel;
    }
}
