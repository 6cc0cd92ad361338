package rallelin.copycatscanshare

import android.app.Activity
import androidx.navigation.Navigation

/** Up from MainActivity's toolbar: back one screen on its navigation host. */
object UpNavigation {
    fun navigateUp(activity: Activity): Boolean =
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigateUp()
}
