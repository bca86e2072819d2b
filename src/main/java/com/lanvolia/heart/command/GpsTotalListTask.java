/*
 * Worker-thread body for GpsTotalListCmd that fetches every record from GpsTotalDao.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.dao.GpsTotalDao;
import com.lanvolia.heart.model.TbV3GpsTotalModel;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;

class GpsTotalListTask implements ComplexCmd.OnRunInNewThread<Object> {
    final GpsTotalListCmd manager;

    GpsTotalListTask(GpsTotalListCmd gpsTotalListCmd) {
        this.manager = gpsTotalListCmd;
    }

    @Override
    public Object run(Object object) {
        List<TbV3GpsTotalModel> list = GpsTotalDao.getInstance().findAll();
        // A null DAO result becomes an empty list, so the reply data is never null.
        if (list == null) {
            list = new ArrayList<TbV3GpsTotalModel>();
        }
        return list;
    }

}
