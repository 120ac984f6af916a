/*
 * Declares group operations keyed by a user ID, each answering with an ObjectResponse that carries
 * no payload.
 */
package com.ellerix.api.groups;

import com.ellerix.common.domain.response.ObjectResponse;

import java.util.List;

/**
 * Group choices arrive either as a single ID or as a list of IDs.
 */
public interface GroupInterface {

    //用户选择小组
    ObjectResponse<Void> saveGroup(Long userId,Long id);

    //用户选择多个小组
    ObjectResponse<Void> saveGroups(Long userId,List<Long> list);

    //用户进行小组区域变化
    ObjectResponse<Void> updateGroups(Long userId,List<Long> list);

    // 记录发帖的top活动ID
    ObjectResponse<Void> saveTopGroup(Long userId, String trackId);
}
