package com.bradetro.hoantran.itro_host.ui_v2.home

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseActivity2
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.setOnSingleClickListener

/**
 * Help page opened from HelpActivity: how to get an account (phone number, OTP code, then the
 * personal details), in the same layout style as HelpActivity.
 */
class RegisterHelpActivity : BaseActivity2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_help)
        findViewById<TextView>(R.id.tvTitle).text =
            getLanguageValue("LBL_REGISTER_HELP", "Hướng dẫn đăng ký", this)
        findViewById<TextView>(R.id.tvContent).text = getLanguageValue(
            "LBL_REGISTER_HELP_CONTENT",
            "1. Nhập số điện thoại của bạn ở màn hình đăng nhập.\n" +
                "2. Nhập mã OTP được gửi tới số điện thoại đó.\n" +
                "3. Điền họ tên và khu vực của bạn để hoàn tất đăng ký.",
            this
        )
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
    }
}
