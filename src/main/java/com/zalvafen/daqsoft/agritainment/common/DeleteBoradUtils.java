package com.zalvafen.daqsoft.agritainment.common;

import com.zalvafen.daqsoft.agritainment.db.BoradDb;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;

/**
 * Deletes a board saved by SaveBoradUtils: its task_person row and every file_data row (image or
 * recording) kept under the same draft id, for the current user.
 */
public class DeleteBoradUtils {

    public void deleteBorad(BoradDb db, BoradEntity boradEntity) {
        db.deleteAdraft(boradEntity);
    }

    public void deleteBorad(BoradDb db, String id) {
        db.deleteAdraft(id);
    }
}
