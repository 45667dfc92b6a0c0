/*
 * Lets a screen supply its statistics parameters as a JSON object.
 */
package net.dravoza.app.common;

import org.json.JSONObject;

public interface IGetStatisticalParamable {
    /**
     * 提供统计所需的参数
     */
    JSONObject getStatisticalParam();
}
