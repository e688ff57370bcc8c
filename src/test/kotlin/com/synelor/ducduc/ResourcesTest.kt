/*
 * Checks under Robolectric that the compiled resources and manifest resolve: every generated R
 * field maps back to its own type and name, sample resources load, and a deep link and a push
 * action reach their components.
 */
package com.synelor.ducduc

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import androidx.core.content.res.ResourcesCompat
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The resource table that build/prepare.sh links gives every R.java field its own name and id. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun everyRFieldNamesItsResource() {
        // Each nested class of R is one resource type, and its simpleName must equal the type name
        // that the resources report for every id it holds.
        for (type in R::class.java.declaredClasses) {
            for (field in type.declaredFields) {
                // getInt(null) reads the field statically, since R's fields belong to no instance.
                val id = field.getInt(null)
                val res = context.resources
                assertEquals(type.simpleName, res.getResourceTypeName(id))
                // Resource names may contain dots where R field names use underscores, so an entry
                // a.b must match the field a_b.
                assertEquals(field.name, res.getResourceEntryName(id).replace('.', '_'))
            }
        }
    }

    @Test
    fun stringsFontsDrawablesAndManifestLoad() {
        assertEquals("兔兔鸭", context.getString(R.string.app_name))
        // The argument 3 fills the format slot in the total-comments string.
        assertEquals("共3条评论", context.getString(R.string.total_comments, 3))
        assertNotNull(BitmapFactory.decodeResource(context.resources, R.drawable.logo))
        assertNotNull(ResourcesCompat.getFont(context, R.font.sourcehansanscn_regular))
        // Without the GET_ACTIVITIES flag, info.activities would stay null.
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
        assert(info.activities!!.any { it.name == "com.synelor.ducduc.ui.MainActivity" })
    }

    @Test
    fun deepLinkAndPushIntentsResolve() {
        val pm = context.packageManager
        // CATEGORY_BROWSABLE limits the match to activities whose filter accepts links opened from
        // a browser.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("ducduc://post?uid=1")).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals("com.synelor.ducduc.ui.MainActivity", pm.resolveActivity(link, 0)!!.activityInfo.name)
        // setPackage limits the lookup to this app's own services.
        val push = Intent("com.igexin.sdk.action.service.message").setPackage(context.packageName)
        assertEquals("com.synelor.ducduc.service.DucDucIntentService", pm.resolveService(push, 0)!!.serviceInfo.name)
    }
}
