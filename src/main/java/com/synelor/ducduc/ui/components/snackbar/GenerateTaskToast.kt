package com.synelor.ducduc.ui.components.snackbar

import androidx.navigation.NavController
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel
import com.synelor.ducduc.utils.navigateSafely

fun navigateToActivityStage(
    data: SnackBarData,
    profileViewModel: ProfileViewModel,
    navController: NavController){
    // The cast throws if data is not a SnackbarContent.
    var stage=(data as SnackbarContent).stage
    // With no stage, neither selection nor navigation happens.
    if(stage!=null){
        // The selection is set before navigating, so the landing screen sees it.
        profileViewModel.setCurSelectedActivity(stage)
        navigateSafely(navController,"activity_landing?activityId=${stage.stageId}")
    }
}
suspend fun endSnackbarNotification(id:String,generateTaskViewModel: GenerateTaskViewModel){
    println("@@ snackbar end $id")
    generateTaskViewModel.setNotificationRead(id,"process","play")
}
