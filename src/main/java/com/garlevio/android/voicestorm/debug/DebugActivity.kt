package com.garlevio.android.voicestorm.debug

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.activity.viewModels
import com.garlevio.android.voicestorm.activity.AccentlessActivity
import com.swkaleidoscope.R
import debug.DebugViewModel

/**
 * The environment setting's screen: lists the platforms the app can talk to with the one in use
 * checked; Save keeps the chosen one for every later request and finishes with RESULT_OK.
 */
class DebugActivity : AccentlessActivity() {
    private val viewModel: DebugViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)
        val group = findViewById<RadioGroup>(R.id.debug_environments)!!
        val current = viewModel.usersEnvironmentSettings
        viewModel.environments.forEachIndexed { index, env ->
            val button = RadioButton(this)
            button.id = index + 1
            button.text = getString(R.string.debug_environment_item, env.name, env.baseDomain)
            group.addView(button)
            if (env == current) {
                group.check(button.id)
            }
        }
        findViewById<Button>(R.id.debug_save)!!.setOnClickListener {
            val checked = group.checkedRadioButtonId
            if (checked > 0) {
                viewModel.selectEnvironment(viewModel.environments[checked - 1])
                viewModel.saveEnvironment()
            }
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
