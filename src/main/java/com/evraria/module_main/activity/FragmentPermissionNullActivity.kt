/*
 * Shows a bottom navigation bar where tapping an item or the root view asks for image storage
 * permission and closes the activity if the request fails. Only a plain BaseViewModel is used.
 */
package com.evraria.module_main.activity

import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.module_main.databinding.ActivityFragmentPermissionNullBinding
import com.evraria.module_permission.PermissionGroup
import com.evraria.module_permission.requestPermission

class FragmentPermissionNullActivity :
    BaseViewModelActivity<ActivityFragmentPermissionNullBinding, BaseViewModel>() {
    override fun createViewModel(): BaseViewModel = BaseViewModel()

    override fun createViewBinding(): ActivityFragmentPermissionNullBinding {
        return ActivityFragmentPermissionNullBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding.`fun`.setOnApplyWindowInsetsListener(null)
        binding.`fun`.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        // A null tint list lets the item icons show their own drawable colours instead of a single
        // tint.
        binding.`fun`.itemIconTintList = null
        binding.`fun`.setOnItemSelectedListener {
            requestPermission(
                PermissionGroup.STORAGE_IMAGE,
                "需要存储权限读取图片进行编辑",
                failureBlock = {
                    finish()
                }
            )
            // Returning true marks the tapped item as selected whatever the permission outcome.
            true
        }
        binding.root.setOnClickListener {
            // Makes the same request without the explanatory message, so a tap anywhere on the
            // root also closes the activity on failure.
            requestPermission(
                PermissionGroup.STORAGE_IMAGE,
                failureBlock = {
                    finish()
                }
            )
        }
    }
}
