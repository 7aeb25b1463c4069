/*
 * Empty ViewModel for the home screen that holds no state or logic.
 */
package com.dorvazo.kl_txt_check.ui.home;

import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {
}
