package com.solvovo.parser.ui.screen

import com.solvovo.parser.data.model.MediaAsset

// 空操作回调
internal val HomeScreenMediaAssetCallback: (MediaAsset) -> Unit = {}
