/*
 * Background step for FatigueDataCmd: given a date string, it loads that date's fatigue records
 * from HealthDataSyncer, has the owner filter and group them, and returns both results in a single
 * map.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.model.TbV3MinHealthModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;

/**
 * 健康数据查询任务
 * 按日期查询健康数据并整理结果
 */
class HealthDataTask implements ComplexCmd.OnRunInNewThread<Object> {
    
    private final FatigueDataCmd owner;
    
    HealthDataTask(FatigueDataCmd cmd) {
        this.owner = cmd;
    }
    
    /**
     * 按日期查询健康数据，返回分组列表和筛选后的数据
     */
    @Override
    public Object run(Object object) {
        // The argument must be a String; any other type throws ClassCastException here.
        String today = (String) object;
        List<TbV3MinHealthModel> list = com.lanvolia.heart.dao.HealthDataSyncer.getInstance().queryFatigueByDate(today);
        List filteredList = owner.filterByDate(today, list);
        List groupedList = owner.groupByDate(list);
        // Key dataList holds the grouped list and data_value holds the filtered one; grouping
        // works on the full, unfiltered query result.
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("dataList", groupedList);
        resultMap.put("data_value", filteredList);
        return resultMap;
    }
}
