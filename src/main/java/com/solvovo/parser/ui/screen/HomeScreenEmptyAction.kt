/*
 * Shared no-op lambda for any parameter expecting a () -> Unit action.
 */
package com.solvovo.parser.ui.screen

internal val HomeScreenEmptyAction: () -> Unit = {}
