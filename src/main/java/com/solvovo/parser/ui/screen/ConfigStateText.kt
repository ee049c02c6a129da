/*
 * Maps each config state to a label. The when covers every enum constant, so a new state needs a
 * label here.
 */
package com.solvovo.parser.ui.screen

import com.solvovo.parser.cloud.TokenManager

/**
 * 配置状态的显示文字
 */
fun getConfigStateText(state: TokenManager.ConfigState): String = when (state) {
    TokenManager.ConfigState.LOADING -> "正在加载"
    TokenManager.ConfigState.SUCCESS -> "获取成功"
    TokenManager.ConfigState.FAILED -> "获取失败（使用缓存）"
    TokenManager.ConfigState.NO_CACHE -> "无缓存且获取失败"
}
