/*
 * Builds the app's view models by calling their constructors directly and hands them to Hilt's
 * application-wide component, rather than letting a ViewModel factory create them per screen.
 * Every provider except messageViewModel is @Singleton, so each of those view models exists once
 * per process and any screen that injects it sees the same state. Their API dependencies come from
 * NetworkModule and are singletons too, so view models sharing an API share one Retrofit proxy.
 * Toaster and ShareUtils are also created once here and passed to every view model that takes
 * them.
 */
package com.synelor.ducduc.di

import com.synelor.ducduc.database.AppDatabase
import com.synelor.ducduc.network.AlbumApi
import com.synelor.ducduc.network.AppApi
import com.synelor.ducduc.network.MessageApi
import com.synelor.ducduc.network.Navigator
import com.synelor.ducduc.network.NpcApi
import com.synelor.ducduc.network.ResourceApi
import com.synelor.ducduc.network.StickerApi
import com.synelor.ducduc.network.TutorialApi
import com.synelor.ducduc.network.model.ShareUtils
import com.synelor.ducduc.repository.ActivityRepository
import com.synelor.ducduc.repository.AssetRepository
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.repository.SearchRepository
import com.synelor.ducduc.repository.TaskRepository
import com.synelor.ducduc.repository.UsersRepository
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.NavigateViewModel
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.Toaster
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.ui.screens.community.CommunityViewModel
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.ui.screens.task.TaskViewModel
import com.synelor.ducduc.ui.tutorial.TutorialViewModel

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object ViewModelModule {

    /**
     * SharedViewModel gathers two repositories and four APIs in one process-wide instance.
     * Anything that injects it, from any screen, reads and writes the same state.
     */
    @Provides
    @Singleton
    fun provideSharedViewModel(
        postsRepository: PostsRepository,
        usersRepository: UsersRepository,
        resourceApi: ResourceApi,
        albumApi: AlbumApi,
        appApi: AppApi,
        npcApi: NpcApi
    ): SharedViewModel = SharedViewModel(
        postsRepository = postsRepository,
        usersRepository = usersRepository,
        resourceApi = resourceApi,
        albumApi = albumApi,
        appApi = appApi,
        npcApi = npcApi
    )

    /**
     * DialogViewModel takes no dependencies. As a singleton, dialog state set from one screen is
     * visible to every other holder.
     */
    @Provides
    @Singleton
    fun provideDialogViewModel(): DialogViewModel = DialogViewModel()

    /**
     * The single Toaster is passed into the message, community, recommend, profile, generate-task
     * and task view models, so toasts from all of them go through one object.
     */
    @Provides
    @Singleton
    fun toaster(): Toaster = Toaster()

    /**
     * Likewise, one ShareUtils instance serves the message, community, recommend, profile and task
     * view models.
     */
    @Provides
    @Singleton
    fun shareUtils(): ShareUtils = ShareUtils()

    /**
     * NpcViewModel receives the same NpcApi proxy that SharedViewModel uses.
     */
    @Provides
    @Singleton
    fun npcViewModel(
        npcApi: NpcApi
    ): NpcViewModel = NpcViewModel(npcApi)

    /**
     * Not a singleton: a view model is cleared with every screen that holds it, so one process-wide
     * copy died with the first message list left. The message screens share the activity's copy.
     */
    @Provides
    fun messageViewModel(
        messageApi: MessageApi,
        postsRepository: PostsRepository,
        usersRepository: UsersRepository,
        toaster: Toaster,
        shareUtils: ShareUtils
    ): MessageViewModel = MessageViewModel(
        messageApi = messageApi,
        postsRepository = postsRepository,
        usersRepository = usersRepository,
        toaster = toaster,
        shareUtils = shareUtils
    )

    /**
     * The constructor names this parameter userRepository, so the usersRepository binding is
     * passed by name. CommunityViewModel and RecommendViewModel take identical dependencies but
     * are separate singletons, each holding its own state.
     */
    @Provides
    @Singleton
    fun communityViewModel(
        postsRepository: PostsRepository,
        usersRepository: UsersRepository,
        searchRepository: SearchRepository,
        database: AppDatabase,
        toaster: Toaster,
        shareUtils: ShareUtils,
        activityRepository: ActivityRepository
    ): CommunityViewModel = CommunityViewModel(
        postsRepository = postsRepository,
        userRepository = usersRepository,
        searchRepository = searchRepository,
        database = database,
        toaster = toaster,
        shareUtils = shareUtils,
        activityRepository = activityRepository
    )

    /**
     * RecommendViewModel is built from the same bindings as CommunityViewModel and receives the
     * same Toaster and ShareUtils instances.
     */
    @Provides
    @Singleton
    fun recommendViewModel(
        postsRepository: PostsRepository,
        usersRepository: UsersRepository,
        searchRepository: SearchRepository,
        database: AppDatabase,
        toaster: Toaster,
        shareUtils: ShareUtils,
        activityRepository: ActivityRepository
    ): RecommendViewModel = RecommendViewModel(
        postsRepository = postsRepository,
        userRepository = usersRepository,
        searchRepository = searchRepository,
        database = database,
        toaster = toaster,
        shareUtils = shareUtils,
        activityRepository = activityRepository
    )

    /**
     * ProfileViewModel is the only view model here that takes AssetRepository.
     */
    @Provides
    @Singleton
    fun profileViewModel(
        postsRepository: PostsRepository,
        usersRepository: UsersRepository,
        assetRepository: AssetRepository,
        toaster: Toaster,
        shareUtils: ShareUtils
    ): ProfileViewModel = ProfileViewModel(
        postsRepository = postsRepository,
        usersRepository = usersRepository,
        assetRepository = assetRepository,
        toaster = toaster,
        shareUtils = shareUtils
    )

    /**
     * MutationViewModel and NavigateViewModel take no dependencies. As singletons, whatever state
     * they hold carries across every screen that injects them.
     */
    @Provides
    @Singleton
    fun mutationViewModel(): MutationViewModel = MutationViewModel()

    @Provides
    @Singleton
    fun navigateViewModel(): NavigateViewModel = NavigateViewModel()

    /**
     * CanvasItemViewModel reaches the sticker endpoints through the StickerApi proxy from
     * NetworkModule.
     */
    @Provides
    @Singleton
    fun provideCanvasItemViewModel(stickerApi: StickerApi): CanvasItemViewModel =
        CanvasItemViewModel(stickerApi)

    /**
     * 提供 TutorialViewModel
     * 依赖 TutorialApi 和 Navigator
     */
    @Provides
    @Singleton
    fun provideTutorialViewModel(
        tutorialApi: TutorialApi,
        navigator: Navigator
    ): TutorialViewModel = TutorialViewModel(
        tutorialApi = tutorialApi,
        navigator = navigator
    )

    /**
     * 提供 GenerateTaskViewModel
     */
    @Provides
    @Singleton
    fun provideGenerateTaskViewModel(
        postsRepository: PostsRepository,
        activityRepository: ActivityRepository,
        toaster: Toaster,
        navigator: Navigator
    ): GenerateTaskViewModel = GenerateTaskViewModel(
        postsRepository = postsRepository,
        activityRepository = activityRepository,
        toaster = toaster,
        navigator = navigator
    )

    /**
     * 提供 TaskViewModel
     */
    @Provides
    @Singleton
    fun provideTaskViewModel(
        taskRepository: TaskRepository,
        usersRepository: UsersRepository,
        toaster: Toaster,
        shareUtils: ShareUtils
    ): TaskViewModel = TaskViewModel(
        taskRepository = taskRepository,
        usersRepository = usersRepository,
        toaster = toaster,
        shareUtils = shareUtils
    )
}
