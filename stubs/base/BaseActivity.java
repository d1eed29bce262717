// Stand-in for AppCompat's AppCompatActivity (base.BaseActivity).
package base;

import androidx.fragment.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
