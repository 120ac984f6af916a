/*
 * MyBatis mapper over park-to-platform links. It finds which platforms a park pushes a service to,
 * whether a park is linked to a pid, and which parks a pid has.
 */
package com.ellerix.api.dao;

import com.ellerix.api.domain.ThirdInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ThirdParkDao {

    /**
     * 车场订阅了该服务的第三方
     */
    List<ThirdInfo> selectThirdByParkIdAndServiceName(@Param("parkId") Long parkId, @Param("serviceName") String serviceName);

    /**
     * 车场关联的该第三方，未关联时为null
     */
    ThirdInfo selectThirdByParkIdPID(@Param("parkId") Long parkId, @Param("pid") String pid);

    /**
     * 第三方关联的车场id
     */
    List<Long> selectParkByPid(@Param("pid") String pid);
}
