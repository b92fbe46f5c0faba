/*
 * Declares an empty JCommonService subclass that inherits all behavior unchanged.
 */
package com.bratetia.library.push;

import cn.jiguang.privates.common.component.JCommonService;

public class DGJGPushService extends JCommonService {

}
