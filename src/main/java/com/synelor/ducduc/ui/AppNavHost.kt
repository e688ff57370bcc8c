/*
 * Builds the app's single navigation graph and decides how each screen change is animated.
 * AppNavHost builds four transition lambdas from one set of slide and fade animations. Each lambda
 * picks, in the same order, between no animation, a cross-fade between bottom-bar tabs, and a
 * directional slide. It hands these, with the graph builder, to NavHost. The graph registers each
 * route pattern with its typed query arguments and mostly forwards the NavController and top
 * padding to the screens. A nested magic_graph, the default start, opens on the Recommend tab.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navigation
import com.synelor.ducduc.ui.screens.album.AlbumDetailScreen

// Leaving any of these routes happens without a transition animation
val noAnimationNavigationFromRoutes = listOf(
    "mode_select",
    "background_preview",
    "profile_image_picker"
)

// Entering any route containing one of these prefixes happens without a transition animation
val noAnimationNavigationToRoutes = listOf(
    "draw_image_crop?",
    "background_crop?",
    "image_crop?"
)

/**
 * Exact route strings of the three bottom-bar tabs. isFromBottomNav compares whole routes against
 * this list by equality, unlike the substring checks used for the no-animation lists above.
 */
val bottomNavRoutes = listOf(
    NavigationItem.Recommend.route,
    NavigationItem.Inspiration.route,
    NavigationItem.Profile.route
)

/**
 * Returns an anonymous object that holds the animation factories. Because the function is private,
 * code in this file can reach the object's members through the inferred anonymous type. A new
 * object is created on every call, and every animation here runs for 300 ms.
 */
private fun getTransitionAnimation() = object {
    // Plain fades, used in place of slides when both ends of a transition are bottom-bar tabs.
    val fadeInTransition: () -> EnterTransition = { fadeIn(tween(300)) }
    val fadeOutTransition: () -> ExitTransition = { fadeOut(tween(300)) }
    // Forward navigation: the entering and the exiting screen both move toward the left, so the
    // new screen comes in from the right edge while the old one leaves past the left edge.
    val enterTransition: AnimatedContentTransitionScope<*>.() -> EnterTransition = {
        slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
    }
    val exitTransition: AnimatedContentTransitionScope<*>.() -> ExitTransition = {
        slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
    }
    // Back navigation mirrors the forward case with Right: the revealed screen returns from the
    // left and the popped screen exits to the right.
    val popEnterTransition: AnimatedContentTransitionScope<*>.() -> EnterTransition = {
        slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
    }
    val popExitTransition: AnimatedContentTransitionScope<*>.() -> ExitTransition = {
        slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
    }
}

@Composable
fun AppNavHost(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    topPadding: Dp = 0.dp,
    bottomPadding: Dp = 0.dp,
    model: SharedViewModel = hiltViewModel(),
    startDestination: String = "magic_graph"
) {
    val transitionAnimation = getTransitionAnimation()
    
    // True only when both the departing and the arriving entry have one of the tab routes. A null
    // entry or destination gives a null route, which the list does not contain, so the result is
    // false. Example: Recommend to Profile gives true; Recommend to Search gives false.
    val isFromBottomNav: (NavBackStackEntry?, NavBackStackEntry?) -> Boolean = remember {
        { initial: NavBackStackEntry?, target: NavBackStackEntry? ->
            bottomNavRoutes.contains(initial?.destination?.route) &&
                   bottomNavRoutes.contains(target?.destination?.route)
        }
    }
    
    // Uses substring checks rather than equality. Leaving any route whose pattern contains a
    // from-entry turns animation off, and so does entering any route whose pattern contains a
    // to-entry. Because image_crop? is a substring of draw_image_crop?uri={uri}, that one entry
    // already covers both crop screens. A null route makes the ?. call yield null, which is not
    // equal to true, so a null entry never matches.
    val isNoAnimationTransition: (NavBackStackEntry?, NavBackStackEntry?) -> Boolean = remember {
        { initial: NavBackStackEntry?, target: NavBackStackEntry? ->
            val initialRoute = initial?.destination?.route
            val targetRoute = target?.destination?.route
            noAnimationNavigationFromRoutes.any { route ->
                initialRoute?.contains(route) == true
            } || noAnimationNavigationToRoutes.any { route ->
                targetRoute?.contains(route) == true
            }
        }
    }
    
    // Applies to the screen coming in on a forward navigation. The order of the when branches
    // matters. A no-animation route wins even between two tabs, a tab-to-tab move fades next, and
    // only otherwise does the screen slide left. The slide factory is an extension on the
    // transition scope, so it is called with this to reach slideIntoContainer.
    val enterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = remember(transitionAnimation) {
        {
            when {
                isNoAnimationTransition(initialState, targetState) -> EnterTransition.None
                isFromBottomNav(initialState, targetState) -> transitionAnimation.fadeInTransition()
                else -> transitionAnimation.enterTransition(this)
            }
        }
    }
    
    // Same decision chain for the screen being left on a forward navigation. It tests the same
    // initialState and targetState as enterTransition, so both halves of one transition take the
    // same branch. Example: leaving mode_select makes both enter and exit None.
    val exitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = remember(transitionAnimation) {
        {
            when {
                isNoAnimationTransition(initialState, targetState) -> ExitTransition.None
                isFromBottomNav(initialState, targetState) -> transitionAnimation.fadeOutTransition()
                else -> transitionAnimation.exitTransition(this)
            }
        }
    }
    
    // Pop transitions run when an entry is removed from the back stack. Here initialState is the
    // screen being popped and targetState the screen being revealed, so the from-list is matched
    // against the popped screen. Example: going back from profile_image_picker shows no animation.
    val popEnterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = remember(transitionAnimation) {
        {
            when {
                isNoAnimationTransition(initialState, targetState) -> EnterTransition.None
                isFromBottomNav(initialState, targetState) -> transitionAnimation.fadeInTransition()
                else -> transitionAnimation.popEnterTransition(this)
            }
        }
    }
    
    // Exit half of a pop. When neither earlier branch applies, it slides the popped screen out to
    // the right.
    val popExitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = remember(transitionAnimation) {
        {
            when {
                isNoAnimationTransition(initialState, targetState) -> ExitTransition.None
                isFromBottomNav(initialState, targetState) -> transitionAnimation.fadeOutTransition()
                else -> transitionAnimation.popExitTransition(this)
            }
        }
    }
    
    // The builder captures navController, topPadding and model, so it is remembered under exactly
    // those keys. If it were not rebuilt when topPadding changes, the destinations would keep
    // laying out with the old padding.
    val graph: NavGraphBuilder.() -> Unit = remember(navController, topPadding, model) {
        {
            // Most destinations receive the NavController, to navigate onward, and the top inset,
            // to pad their content. The *Destination helpers used in this form take the back stack
            // entry as their first argument.
            composable(NavigationItem.Profile.route) { ProfileDestination(it, navController, topPadding) }
            // userId is a nullable string, so the route can be opened without it and the screen
            // then reads null. The factory call returns a content function, which is invoked with
            // this block's AnimatedContentScope receiver and the back stack entry.
            composable(
                NavigationItem.UserInfo.route + "?userId={userId}",
                arguments = listOf(
                    navArgument("userId") { 
                        type = NavType.StringType
                        nullable = true
                    }
                )
            ) { ComposableThirdProfileScreen(navController, topPadding).invoke(this, it) }
            // uri and title are both optional strings taken from the query. A uri that itself
            // contains & or ? must be URL-encoded by the caller, or it will be split at those
            // characters.
            composable(
                NavigationItem.WebView.route + "?uri={uri}&title={title}",
                arguments = listOf(
                    navArgument("uri") { 
                        type = NavType.StringType
                        nullable = true
                    },
                    navArgument("title") { 
                        type = NavType.StringType
                        nullable = true
                    }
                )
            ) { WebViewDestination(navController, topPadding).invoke(this, it) }
            // A per-destination transition lambda that returns null defers to the NavHost-level
            // transitions built above, so this screen and the follow screen below animate like any
            // other.
            composable(
                NavigationItem.InteractMessages.route + "?type={type}&refresh={refresh}",
                arguments = listOf(
                    navArgument("type") { 
                        type = NavType.StringType
                        nullable = true
                    }
                ),
                enterTransition = { null },
                exitTransition = { null },
                popEnterTransition = { null },
                popExitTransition = { null }
            ) { InteractMessagesDestination(it, navController, topPadding) }
            // index is a non-nullable Int parsed from the query text. Example: a route ending in
            // ?index=1 gives the Int 1.
            composable(
                NavigationItem.Follow.route + "?index={index}",
                arguments = listOf(
                    navArgument("index") { 
                        type = NavType.IntType
                        nullable = false
                    }
                ),
                enterTransition = { null },
                exitTransition = { null },
                popEnterTransition = { null },
                popExitTransition = { null }
            ) { FollowDestination(it, navController, topPadding) }
            composable(NavigationItem.Login.route) { LoginDestination(it, navController, topPadding) }
            composable(NavigationItem.PhoneLogin.route) { PhoneLoginDestination(it, navController, topPadding) }
            composable(NavigationItem.Search.route) { SearchDestination(it, navController, topPadding) }
            composable(NavigationItem.Draw.route) { DrawDestination(it, navController, topPadding) }
            composable(NavigationItem.Message.route) { MessageDestination(it, navController, topPadding) }
            // Nested graph that is also the default start destination. Navigating to magic_graph
            // lands on its start, Recommend. AIMagic sits in the same nested graph.
            navigation(startDestination = NavigationItem.Recommend.route, route = "magic_graph") {
                composable(NavigationItem.Recommend.route) { RecommendDestination(it, navController, topPadding) }
                // Ten optional string arguments, all nullable, so callers append only the ones
                // they have, and any omitted value arrives as null.
                composable(
                    NavigationItem.AIMagic.route + "?tid={tid}&entryPointPostId={entryPointPostId}&relatedAssetId={relatedAssetId}&relatedPostId={relatedPostId}&relatedElementId={relatedElementId}&carriagePostId={carriagePostId}&parentId={parentId}&mode={mode}&imageUrl={imageUrl}&templateId={templateId}",
                    arguments = listOf(
                        navArgument("tid") { 
                            type = NavType.StringType
                            nullable = true
                        },
                        navArgument("entryPointPostId") { 
                            type = NavType.StringType
                            nullable = true
                        },
                        navArgument("relatedAssetId") { 
                            type = NavType.StringType
                            nullable = true
                        },
                        navArgument("relatedPostId") { 
                            type = NavType.StringType
                            nullable = true
                        },
                        navArgument("relatedElementId") { 
                            type = NavType.StringType
                            nullable = true
                        },
                        navArgument("carriagePostId") { 
                            type = NavType.StringType
                            nullable = true
                        },
                        navArgument("parentId") { 
                            type = NavType.StringType
                            nullable = true
                        },
                        navArgument("mode") { 
                            type = NavType.StringType
                            nullable = true
                        },
                        navArgument("imageUrl") { 
                            type = NavType.StringType
                            nullable = true
                        },
                        navArgument("templateId") { 
                            type = NavType.StringType
                            nullable = true
                        }
                    )
                ) { AIMagicDestination(it, navController, topPadding) }
            }
            composable(NavigationItem.Community.route) { CommunityDestination(it, navController, topPadding) }
            // topicId is a non-nullable string with no default value.
            composable(
                "topic?topicId={topicId}",
                arguments = listOf(
                    navArgument("topicId") { 
                        type = NavType.StringType
                    }
                )
            ) { ComposableTopicScreenV2(navController, topPadding).invoke(this, it) }
            composable(
                "TEMPLATE?tid={tid}",
                arguments = listOf(
                    navArgument("tid") { 
                        type = NavType.StringType
                    }
                )
            ) { ComposableTemplateScreenV3(navController, topPadding).invoke(this, it) }
            // Reads albumId straight from the entry's arguments and passes an empty string when it
            // is absent, so the screen receives an empty id in that case.
            composable(NavigationItem.AlbumDetail.route) { AlbumDetailScreen(navController, it.arguments?.getString("albumId") ?: "", topPadding) }
            // Unlike its neighbours, this screen gets the shared view model instead of the top
            // padding. That is why model is one of the graph's remember keys.
            composable(NavigationItem.PostDetail.route) { ComposablePostDetailScreen(model, navController).invoke(this, it) }
            // code is required; stageId may be left out and then arrives as null.
            composable(
                "activity?code={code}&stageId={stageId}", 
                arguments = listOf(
                    navArgument("code") { 
                        type = NavType.StringType
                    },
                    navArgument("stageId") { 
                        type = NavType.StringType
                        nullable = true
                    }
                )
            ) { ComposableShareActivityScreen(navController, topPadding).invoke(this, it) }
            composable("edit_profile") { ComposableEditProfileScreen(navController, topPadding).invoke(this, it) }
            // This route contains profile_image_picker from the from-list, so leaving this screen
            // is never animated.
            composable("profile_image_picker") { ComposableProfileImagePickerScreen(navController, topPadding).invoke(this, it) }
            // Matched by the image_crop? entry in noAnimationNavigationToRoutes, so arriving at
            // this screen is never animated.
            composable(
                "image_crop?uri={uri}",
                arguments = listOf(
                    navArgument("uri") { 
                        type = NavType.StringType
                        nullable = true
                    }
                )
            ) { ComposableImageCropScreen(navController, topPadding).invoke(this, it) }
            composable("settings") { ComposableSettingsScreen(navController, topPadding).invoke(this, it) }
            composable("account_security") { ComposableAccountSecurityScreen(navController, topPadding).invoke(this, it) }
            composable("language_setting") { ComposableLanguageSettingsScreen(navController, topPadding).invoke(this, it) }
            composable("notification_settings") { NotificationSettingsDestination(navController, topPadding).invoke(this, it) }
            composable("contact_us") { ContactUsDestination(navController, topPadding).invoke(this, it) }
            composable("about") { AboutDestination(navController, topPadding).invoke(this, it) }
            // Listed among the from-routes, so leaving the background preview has no animation.
            composable("background_preview") { BackgroundPreviewDestination(navController, topPadding).invoke(this, it) }
            // Covered by the background_crop? to-route, so entering this crop screen has no
            // animation. uri is required here.
            composable(
                "background_crop?uri={uri}",
                arguments = listOf(
                    navArgument("uri") { 
                        type = NavType.StringType
                    }
                )
            ) { BackgroundCropDestination(navController, topPadding).invoke(this, it) }
            // ratio and draft are parsed from text into Float and Boolean. Example:
            // freestyle?ratio=0.75&draft=true yields 0.75f and true.
            composable(
                "freestyle?ratio={ratio}&draft={draft}",
                arguments = listOf(
                    navArgument("ratio") { type = NavType.FloatType },
                    navArgument("draft") { type = NavType.BoolType }
                )
            ) { FreeStyleModeDestination(navController, topPadding).invoke(this, it) }
            // This album_art pattern takes draft and is registered as a separate destination from
            // the uri pattern below, each with its own screen. The order of the argument list does
            // not matter, because arguments are bound by name.
            composable(
                "album_art?ratio={ratio}&draft={draft}",
                arguments = listOf(
                    navArgument("draft") { type = NavType.BoolType },
                    navArgument("ratio") { type = NavType.FloatType }
                )
            ) { AlbumArtModeDraftDestination(navController, topPadding).invoke(this, it) }
            // Image variant of album_art: it takes a uri string instead of the draft flag,
            // alongside the same Float ratio.
            composable(
                "album_art?ratio={ratio}&uri={uri}",
                arguments = listOf(
                    navArgument("uri") { type = NavType.StringType },
                    navArgument("ratio") { type = NavType.FloatType }
                )
            ) { AlbumArtModeUriDestination(navController, topPadding).invoke(this, it) }
            // Same draft and uri pairing as album_art. In this uri variant's pattern the uri comes
            // before ratio.
            composable(
                "line_art?ratio={ratio}&draft={draft}",
                arguments = listOf(
                    navArgument("draft") { type = NavType.BoolType },
                    navArgument("ratio") { type = NavType.FloatType }
                )
            ) { LineArtModeDestination(navController, topPadding).invoke(this, it) }
            composable(
                "line_art?uri={uri}&ratio={ratio}",
                arguments = listOf(
                    navArgument("uri") { type = NavType.StringType },
                    navArgument("ratio") { type = NavType.FloatType }
                )
            ) { LineArtModeUriDestination(navController, topPadding).invoke(this, it) }
            // Doodle follows the same split: one destination for a draft flag and one for an image
            // uri, both with a Float ratio.
            composable(
                "doodle?ratio={ratio}&draft={draft}",
                arguments = listOf(
                    navArgument("draft") { type = NavType.BoolType },
                    navArgument("ratio") { type = NavType.FloatType }
                )
            ) { DoodleModeDraftDestination(navController, topPadding).invoke(this, it) }
            composable(
                "doodle?uri={uri}&ratio={ratio}",
                arguments = listOf(
                    navArgument("uri") { type = NavType.StringType },
                    navArgument("ratio") { type = NavType.FloatType }
                )
            ) { DoodleModeImageDestination(navController, topPadding).invoke(this, it) }
            // Inpaint repeats the draft and uri split, each with its own screen.
            composable(
                "inpaint?ratio={ratio}&draft={draft}",
                arguments = listOf(
                    navArgument("draft") { type = NavType.BoolType },
                    navArgument("ratio") { type = NavType.FloatType }
                )
            ) { InpaintModeDraftDestination(navController, topPadding).invoke(this, it) }
            composable(
                "inpaint?uri={uri}&ratio={ratio}",
                arguments = listOf(
                    navArgument("uri") { type = NavType.StringType },
                    navArgument("ratio") { type = NavType.FloatType }
                )
            ) { InpaintModeImageDestination(navController, topPadding).invoke(this, it) }
            // magic defaults to false, so publish opened with no query string reads magic as
            // false.
            composable(
                "publish?magic={magic}",
                arguments = listOf(
                    navArgument("magic") { type = NavType.BoolType; defaultValue = false }
                )
            ) { PublishDestination(navController, topPadding).invoke(this, it) }
            composable("PUSHPOST") { PublishPostDestination(navController, topPadding).invoke(this, it) }
            // uri is a required string for the publish crop screen. This route is not covered by
            // the no-animation to-list, because publish_crop? does not contain image_crop?.
            composable(
                "publish_crop?uri={uri}",
                arguments = listOf(
                    navArgument("uri") { type = NavType.StringType }
                )
            ) { PublishImageCropDestination(navController, topPadding).invoke(this, it) }
            // user is required; url and cap may be omitted and then arrive as null.
            composable(
                "general_image_preview?user={user}&url={url}&cap={cap}",
                arguments = listOf(
                    navArgument("user") { type = NavType.StringType },
                    navArgument("url") { type = NavType.StringType; nullable = true },
                    navArgument("cap") { type = NavType.StringType; nullable = true }
                )
            ) { ImagePreviewDestination(navController, topPadding).invoke(this, it) }
            // Disables entry animation both through its own draw_image_crop? entry and, by
            // substring, through image_crop?.
            composable(
                "draw_image_crop?uri={uri}",
                arguments = listOf(
                    navArgument("uri") { type = NavType.StringType }
                )
            ) { DrawImageCropDestination(navController, topPadding).invoke(this, it) }
            composable("sticker") { StickerScreenDestination(navController, topPadding).invoke(this, it) }
            composable("text_editor") { TextEditorScreenDestination(navController, topPadding).invoke(this, it) }
            // Listed among the from-routes, so leaving mode selection is never animated.
            composable("mode_select") { ModeSelectScreenDestination(navController, topPadding).invoke(this, it) }
            composable("black_account_list") { BlackAccountListScreenDestination(navController, topPadding).invoke(this, it) }
            composable("system_message") { SystemMessageScreenDestination(navController, topPadding).invoke(this, it) }
            composable(NavigationItem.Task.route) { TaskScreenDestination(navController, topPadding).invoke(this, it) }
            composable(NavigationItem.Currency.route) { CurrencyScreenDestination(navController, topPadding).invoke(this, it) }
            // activityId is a required string with no default value.
            composable("activity_landing?activityId={activityId}",
                arguments = listOf(
                    navArgument("activityId") {
                        type = NavType.StringType
                    },
                )
            ) { ActivityLandingScreenDestination(navController, topPadding).invoke(this, it) }
        }
    }

    // The NavHost-level transitions apply to each destination unless that destination supplies its
    // own non-null transition. startDestination defaults to magic_graph, which opens on Recommend.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
        enterTransition = enterTransition,
        exitTransition = exitTransition,
        popEnterTransition = popEnterTransition,
        popExitTransition = popExitTransition,
        builder = graph,
    )
}
