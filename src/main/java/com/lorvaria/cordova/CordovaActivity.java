package com.lorvaria.cordova;

import cn.lorvaria.tribalconflictssist.GGWebActivity;

/**
 * 网页小游戏（extras webtitle, weburl），页面同 GGWebActivity
 * 
 */
public class CordovaActivity extends GGWebActivity {
}
