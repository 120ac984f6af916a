/*
 * Declares plan operations: adding a PlanItem for a user, reading that user's PlanDetailDTO, and
 * setting an end time by goal ID.
 */
package com.ellerix.api.plan;

import com.ellerix.common.domain.response.ObjectResponse;

public interface PlanInterface {


    /**
     * 保存小计划
     */
    ObjectResponse<Void> addPlan(Long userId, PlanItem item);


    /**
     * 获取用户计划
     */
    ObjectResponse<PlanDetailDTO> getUserPlan(Long userId);

    /**
     * 更新小计划结束时间
     */
    ObjectResponse<Void> updatePlanEndTime(Long goalId, Long endTime);
}
