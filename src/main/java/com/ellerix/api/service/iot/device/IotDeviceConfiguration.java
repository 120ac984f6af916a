/*
 * Builds the Aliyun SDK clients as Spring beans from two property holders. Two IAcsClient beans
 * share the IoT region and access key pair but register different product codes and endpoint
 * domains. A SyncApiClient uses the separate TCB app key and secret.
 */
package com.ellerix.api.service.iot.device;

import com.aliyun.iotx.api.client.IoTApiClientBuilderParams;
import com.aliyun.iotx.api.client.SyncApiClient;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.profile.DefaultProfile;
import com.aliyuncs.profile.IClientProfile;
import com.ellerix.api.service.iot.AliyunIotProperty;
import com.ellerix.api.service.iot.AliyunTcbProperty;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class IotDeviceConfiguration {

    @Autowired
    private AliyunIotProperty aliyunIotProperty;

    @Autowired
    private AliyunTcbProperty aliyunTcbProperty;

    /**
     * Registers the configured domain as the endpoint for the IoT product code in the region,
     * using the region id as both endpoint name and region. The client is then built from the same
     * region and key pair.
     */
    @Bean("defaultAcsClient")
    public IAcsClient defaultAcsClient() throws ClientException {
        DefaultProfile
            .addEndpoint(aliyunIotProperty.getRegionId(), aliyunIotProperty.getRegionId(),
                aliyunIotProperty.getProductCode(), aliyunIotProperty
                .getDomain());
        IClientProfile profile = DefaultProfile
            .getProfile(aliyunIotProperty.getRegionId(),
                aliyunIotProperty.getUserAccessKey(),
                aliyunIotProperty.getUserAccessSecret());

        return new DefaultAcsClient(profile);
    }

    /**
     * Same steps with the visual product code and domain; the bean names let callers choose this
     * client over defaultAcsClient when injecting IAcsClient.
     */
    @Bean("visualAcsClient")
    public IAcsClient visualAcsClient() throws ClientException {
        DefaultProfile
            .addEndpoint(aliyunIotProperty.getRegionId(), aliyunIotProperty.getRegionId(),
                aliyunIotProperty.getVisualProductCode(), aliyunIotProperty
                .getVisualDomain());
        IClientProfile profile = DefaultProfile
            .getProfile(aliyunIotProperty.getRegionId(),
                aliyunIotProperty.getUserAccessKey(),
                aliyunIotProperty.getUserAccessSecret());

        return new DefaultAcsClient(profile);
    }


    /**
     * Uses the TCB property's key pair as app key and secret, not the IoT account's access keys.
     */
    @Bean
    public SyncApiClient syncApiClient(){
        IoTApiClientBuilderParams ioTApiClientBuilderParams = new IoTApiClientBuilderParams();
        ioTApiClientBuilderParams.setAppKey(aliyunTcbProperty.getUserAccessKey());
        ioTApiClientBuilderParams.setAppSecret(aliyunTcbProperty.getUserAccessSecret());
        return new SyncApiClient(ioTApiClientBuilderParams);
    }

}
