/*
 * Wires the app's object graph for Hilt. A process-wide component builds the network clients, the
 * database and shared helpers. Child components for retained activity state, activities,
 * fragments, views, view models and services hand their requests down to it. Control starts at
 * builder(), whose build() creates SingletonCImpl; each child component comes from a builder
 * obtained from its parent and keeps references to all of its ancestors. Objects are made on
 * demand by SwitchingProvider classes that map an integer id to one construction call.
 * Singleton-level providers are memoized through DoubleCheck, while repositories and most view
 * models are rebuilt on every request.
 */
package com.synelor.ducduc;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.synelor.ducduc.database.AppDatabase;
import com.synelor.ducduc.di.DatabaseModule_ProvideAppDatabaseFactory;
import com.synelor.ducduc.di.NetworkModule_ActivityApiFactory;
import com.synelor.ducduc.di.NetworkModule_AlbumApiServiceFactory;
import com.synelor.ducduc.di.NetworkModule_AppApiFactory;
import com.synelor.ducduc.di.NetworkModule_AssetApiFactory;
import com.synelor.ducduc.di.NetworkModule_BusinessApiFactory;
import com.synelor.ducduc.di.NetworkModule_CommentsApiFactory;
import com.synelor.ducduc.di.NetworkModule_ImageServerFactory;
import com.synelor.ducduc.di.NetworkModule_MessageApiFactory;
import com.synelor.ducduc.di.NetworkModule_NavigatorFactory;
import com.synelor.ducduc.di.NetworkModule_NotificationApiFactory;
import com.synelor.ducduc.di.NetworkModule_NpcApiFactory;
import com.synelor.ducduc.di.NetworkModule_PostsApiFactory;
import com.synelor.ducduc.di.NetworkModule_PromptServerFactory;
import com.synelor.ducduc.di.NetworkModule_ProvideApiServiceFactory;
import com.synelor.ducduc.di.NetworkModule_ProvideOkHttpClientFactory;
import com.synelor.ducduc.di.NetworkModule_ProvideRetrofitFactory;
import com.synelor.ducduc.di.NetworkModule_ResourceApiFactory;
import com.synelor.ducduc.di.NetworkModule_SearchApiFactory;
import com.synelor.ducduc.di.NetworkModule_StickerApiFactory;
import com.synelor.ducduc.di.NetworkModule_TaskApiFactory;
import com.synelor.ducduc.di.NetworkModule_TemplateApiFactory;
import com.synelor.ducduc.di.NetworkModule_TutorialApiFactory;
import com.synelor.ducduc.di.ViewModelModule_CommunityViewModelFactory;
import com.synelor.ducduc.di.ViewModelModule_MessageViewModelFactory;
import com.synelor.ducduc.di.ViewModelModule_MutationViewModelFactory;
import com.synelor.ducduc.di.ViewModelModule_NavigateViewModelFactory;
import com.synelor.ducduc.di.ViewModelModule_NpcViewModelFactory;
import com.synelor.ducduc.di.ViewModelModule_ProfileViewModelFactory;
import com.synelor.ducduc.di.ViewModelModule_ProvideCanvasItemViewModelFactory;
import com.synelor.ducduc.di.ViewModelModule_ProvideDialogViewModelFactory;
import com.synelor.ducduc.di.ViewModelModule_ProvideGenerateTaskViewModelFactory;
import com.synelor.ducduc.di.ViewModelModule_ProvideSharedViewModelFactory;
import com.synelor.ducduc.di.ViewModelModule_ProvideTaskViewModelFactory;
import com.synelor.ducduc.di.ViewModelModule_ProvideTutorialViewModelFactory;
import com.synelor.ducduc.di.ViewModelModule_RecommendViewModelFactory;
import com.synelor.ducduc.di.ViewModelModule_ShareUtilsFactory;
import com.synelor.ducduc.di.ViewModelModule_ToasterFactory;
import com.synelor.ducduc.network.ActivityApi;
import com.synelor.ducduc.network.AlbumApi;
import com.synelor.ducduc.network.AppApi;
import com.synelor.ducduc.network.AssetApi;
import com.synelor.ducduc.network.BusinessApi;
import com.synelor.ducduc.network.CommentsApi;
import com.synelor.ducduc.network.ImageApi;
import com.synelor.ducduc.network.MessageApi;
import com.synelor.ducduc.network.Navigator;
import com.synelor.ducduc.network.NotificationApi;
import com.synelor.ducduc.network.NpcApi;
import com.synelor.ducduc.network.PostsApi;
import com.synelor.ducduc.network.PromptApi;
import com.synelor.ducduc.network.ResourceApi;
import com.synelor.ducduc.network.SearchApi;
import com.synelor.ducduc.network.StickerApi;
import com.synelor.ducduc.network.TaskApi;
import com.synelor.ducduc.network.TemplateApi;
import com.synelor.ducduc.network.TutorialApi;
import com.synelor.ducduc.network.UsersApi;
import com.synelor.ducduc.network.model.ShareUtils;
import com.synelor.ducduc.repository.ActivityRepository;
import com.synelor.ducduc.repository.AlbumRepository;
import com.synelor.ducduc.repository.AssetRepository;
import com.synelor.ducduc.repository.ImageRepository;
import com.synelor.ducduc.repository.PostsRepository;
import com.synelor.ducduc.repository.SearchRepository;
import com.synelor.ducduc.repository.TaskRepository;
import com.synelor.ducduc.repository.TemplatesStore;
import com.synelor.ducduc.repository.UsersRepository;
import com.synelor.ducduc.ui.BasePostViewModel;
import com.synelor.ducduc.ui.BasePostViewModel_HiltModules;
import com.synelor.ducduc.ui.BasePostViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.BasePostViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.DialogViewModel;
import com.synelor.ducduc.ui.DialogViewModel_HiltModules;
import com.synelor.ducduc.ui.DialogViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.DialogViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.MainActivity;
import com.synelor.ducduc.ui.MainActivity_MembersInjector;
import com.synelor.ducduc.ui.MutationViewModel;
import com.synelor.ducduc.ui.MutationViewModel_HiltModules;
import com.synelor.ducduc.ui.MutationViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.MutationViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.NavigateViewModel;
import com.synelor.ducduc.ui.NavigateViewModel_HiltModules;
import com.synelor.ducduc.ui.NavigateViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.NavigateViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.NpcViewModel;
import com.synelor.ducduc.ui.NpcViewModel_HiltModules;
import com.synelor.ducduc.ui.NpcViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.NpcViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.SharedViewModel;
import com.synelor.ducduc.ui.SharedViewModel_HiltModules;
import com.synelor.ducduc.ui.SharedViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.SharedViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.Toaster;
import com.synelor.ducduc.ui.components.board.BgImageEditorViewModel;
import com.synelor.ducduc.ui.components.board.BgImageEditorViewModel_HiltModules;
import com.synelor.ducduc.ui.components.board.BgImageEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.components.board.BgImageEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel;
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel_HiltModules;
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.components.sheets.PromptSheetViewModel;
import com.synelor.ducduc.ui.components.sheets.PromptSheetViewModel_HiltModules;
import com.synelor.ducduc.ui.components.sheets.PromptSheetViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.components.sheets.PromptSheetViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.dialog.imageselect.ImageSelectViewModel;
import com.synelor.ducduc.ui.dialog.imageselect.ImageSelectViewModel_HiltModules;
import com.synelor.ducduc.ui.dialog.imageselect.ImageSelectViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.dialog.imageselect.ImageSelectViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.activitylanding.ActivityLandingViewModel;
import com.synelor.ducduc.ui.screens.activitylanding.ActivityLandingViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.activitylanding.ActivityLandingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.activitylanding.ActivityLandingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.album.AlbumDetailViewModel;
import com.synelor.ducduc.ui.screens.album.AlbumDetailViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.album.AlbumDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.album.AlbumDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel;
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.community.CommunityViewModel;
import com.synelor.ducduc.ui.screens.community.CommunityViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.community.CommunityViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.community.CommunityViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.currency.CurrencyViewModel;
import com.synelor.ducduc.ui.screens.currency.CurrencyViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.currency.CurrencyViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.currency.CurrencyViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.draw.DrawViewModel;
import com.synelor.ducduc.ui.screens.draw.DrawViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.draw.DrawViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.draw.DrawViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.follow.FollowViewModel;
import com.synelor.ducduc.ui.screens.follow.FollowViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.follow.FollowViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.follow.FollowViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.inspiration.InspirationViewModel;
import com.synelor.ducduc.ui.screens.inspiration.InspirationViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.inspiration.InspirationViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.inspiration.InspirationViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.login.LoginViewModel;
import com.synelor.ducduc.ui.screens.login.LoginViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.login.LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.login.LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel;
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel;
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.main.DucDucModelView;
import com.synelor.ducduc.ui.screens.main.DucDucModelView_HiltModules;
import com.synelor.ducduc.ui.screens.main.DucDucModelView_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.main.DucDucModelView_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.message.MessageViewModel;
import com.synelor.ducduc.ui.screens.message.MessageViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.message.MessageViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.message.MessageViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel;
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.post.item.GodRemixViewModel;
import com.synelor.ducduc.ui.screens.post.item.GodRemixViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.post.item.GodRemixViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.post.item.GodRemixViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel;
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.profile.ThirdProfileViewModel;
import com.synelor.ducduc.ui.screens.profile.ThirdProfileViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.profile.ThirdProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.profile.ThirdProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.publish.PublishPostViewModel;
import com.synelor.ducduc.ui.screens.publish.PublishPostViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.publish.PublishPostViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.publish.PublishPostViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.publish.PublishViewModel;
import com.synelor.ducduc.ui.screens.publish.PublishViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.publish.PublishViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.publish.PublishViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel;
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.search.SearchViewModel;
import com.synelor.ducduc.ui.screens.search.SearchViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.search.SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.search.SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.settings.BlackAccountListViewModel;
import com.synelor.ducduc.ui.screens.settings.BlackAccountListViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.settings.BlackAccountListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.settings.BlackAccountListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.settings.NotificationSettingsModelView;
import com.synelor.ducduc.ui.screens.settings.NotificationSettingsModelView_HiltModules;
import com.synelor.ducduc.ui.screens.settings.NotificationSettingsModelView_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.settings.NotificationSettingsModelView_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.task.TaskViewModel;
import com.synelor.ducduc.ui.screens.task.TaskViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.task.TaskViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.task.TaskViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.template.TemplateViewModel;
import com.synelor.ducduc.ui.screens.template.TemplateViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.template.TemplateViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.template.TemplateViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.screens.topic.TopicViewModel;
import com.synelor.ducduc.ui.screens.topic.TopicViewModel_HiltModules;
import com.synelor.ducduc.ui.screens.topic.TopicViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.screens.topic.TopicViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.synelor.ducduc.ui.tutorial.TutorialViewModel;
import com.synelor.ducduc.ui.tutorial.TutorialViewModel_HiltModules;
import com.synelor.ducduc.ui.tutorial.TutorialViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.synelor.ducduc.ui.tutorial.TutorialViewModel_HiltModules_KeyModule_Provide_LazyMapKey;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Holds only the public builder() entry point and the nested component types. The private
 * constructor means no instance of this outer class is ever made.
 */
public final class DaggerDucDucApplication_HiltComponents_SingletonC {
  private DaggerDucDucApplication_HiltComponents_SingletonC() {
  }

  /**
   * Returns a new, empty Builder on every call. The caller must supply the application context
   * module before build() or construction fails.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the single required input of the singleton component. Setting the module twice keeps
   * the last value. Each build() call yields a separate SingletonCImpl with its own set of
   * memoized objects, so two builds would mean two OkHttpClients, two databases and so on.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * checkNotNull rejects null here with NullPointerException. So the requirement check in
     * build() can only fail when this setter was never called at all, not when it was called with
     * null.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Throws IllegalStateException when applicationContextModule was never set. SingletonCImpl
     * stores the module and reads it later: AppDatabase (id 5) and BgImageEditorViewModel both get
     * their Context from it, so nothing touches the Context until one of them is first requested.
     */
    public DucDucApplication_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Builds the component that sits between the singleton and activities or view models. It is
   * created only by SingletonCImpl.retainedComponentBuilder, so the singleton reference is fixed
   * at construction, and a SavedStateHandleHolder must be set before build().
   */
  private static final class ActivityRetainedCBuilder implements DucDucApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Rejects a null holder at once with NullPointerException. Calling this again replaces the
     * stored holder.
     */
    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    /**
     * Fails with IllegalStateException if the holder was never set, before any retained component
     * is created.
     */
    @Override
    public DucDucApplication_HiltComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Builder for activity components, made by ActivityRetainedCImpl.activityComponentBuilder. Every
   * activity component it creates therefore shares the retained component and the singleton that
   * the builder was given.
   */
  private static final class ActivityCBuilder implements DucDucApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * A null Activity is refused here with NullPointerException, and a missing one is refused by
     * build() with IllegalStateException.
     */
    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public DucDucApplication_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Carries the chain singleton, retained, activity, so the fragment component can pass that same
   * chain on to the view-with-fragment components it creates. A non-null Fragment is required
   * before build().
   */
  private static final class FragmentCBuilder implements DucDucApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public DucDucApplication_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Deepest builder in the chain, obtained only from
   * FragmentCImpl.viewWithFragmentComponentBuilder. It needs a View before build() and passes all
   * four ancestors to the new component.
   */
  private static final class ViewWithFragmentCBuilder implements DucDucApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public DucDucApplication_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builds view components attached to an activity with no fragment in between. It is obtained
   * from ActivityCImpl.viewComponentBuilder and so holds no fragment reference.
   */
  private static final class ViewCBuilder implements DucDucApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public DucDucApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Requires both a SavedStateHandle and a ViewModelLifecycle. Its parent is the retained
   * component, not an activity component, so a ViewModelCImpl built here holds no reference to
   * ActivityCImpl and cannot receive activity-level objects.
   */
  private static final class ViewModelCBuilder implements DucDucApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Stores the handle that ViewModelCImpl later keeps as its savedStateHandle field. Null is
     * rejected here.
     */
    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    /**
     * Checks the handle before the lifecycle, so when both are missing the IllegalStateException
     * names SavedStateHandle. A builder can be built more than once, giving components that share
     * the same handle.
     */
    @Override
    public DucDucApplication_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Hangs directly off the singleton, so service components see only process-wide objects and none
   * of the activity or retained chain. A non-null Service is required.
   */
  private static final class ServiceCBuilder implements DucDucApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public DucDucApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Leaf component for a view inside a fragment. It keeps every ancestor but exposes no bindings
   * or builders of its own. The viewWithFragmentCImpl field points at this instance so it can be
   * referenced the same way as its parents.
   */
  private static final class ViewWithFragmentCImpl extends DucDucApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Fragment-level component. It builds no view models itself, sends view-model factory requests
   * up to the activity component, and is the parent of view-with-fragment components.
   */
  private static final class FragmentCImpl extends DucDucApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Delegates, so a fragment uses the same 37-key set and the same kind of ViewModelCBuilder as
     * its activity. ActivityCImpl builds a new factory on each call, so two calls here return two
     * distinct factory objects.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Each call makes a new builder bound to this fragment component. Builders are neither cached
     * nor reused.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Leaf component for a view attached straight to an activity. Like the other leaf components it
   * only keeps references to its parents.
   */
  private static final class ViewCImpl extends DucDucApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Activity-level component. It injects MainActivity, supplies the view-model key set and
   * factory, and creates fragment and view components. View models requested through it are built
   * in ViewModelCImpl instances under the shared retained component rather than under this
   * activity.
   */
  private static final class ActivityCImpl extends DucDucApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Public entry point for member injection of MainActivity. The work is in the private helper;
     * the first injection in a process may trigger construction of TemplatesStore and, through its
     * PostsRepository, the whole HTTP stack.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    /**
     * Each call assembles a new InternalFactoryFactory from a freshly built key map and a new
     * ViewModelCBuilder. The builder is left unset here; the factory supplies the handle and
     * lifecycle when it creates a ViewModelCImpl.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Builds a new 37-entry map on every call, so a caller that reads it repeatedly pays for that
     * work each time. The entries run in alphabetical order of view-model class name, the same
     * order used in getHiltViewModelMap, which makes comparing the two lists by eye
     * straightforward.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // This map lists the classes the factory from getHiltInternalFactoryFactory may build, and
      // its key set must stay equal to that of ViewModelCImpl.getHiltViewModelMap. The size hint
      // of 37 equals the number of put calls; a wrong hint only changes allocation, not content.
      // Keys are class-name strings that LazyClassKeyMap matches against a Class key when the map
      // is read. A repeated key makes build() throw IllegalArgumentException.
      return LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>builderWithExpectedSize(37).put(ActivityLandingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ActivityLandingViewModel_HiltModules.KeyModule.provide()).put(AlbumDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AlbumDetailViewModel_HiltModules.KeyModule.provide()).put(BasePostViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BasePostViewModel_HiltModules.KeyModule.provide()).put(BgImageEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BgImageEditorViewModel_HiltModules.KeyModule.provide()).put(BlackAccountListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BlackAccountListViewModel_HiltModules.KeyModule.provide()).put(CanvasItemViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CanvasItemViewModel_HiltModules.KeyModule.provide()).put(CommunityViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CommunityViewModel_HiltModules.KeyModule.provide()).put(CurrencyViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CurrencyViewModel_HiltModules.KeyModule.provide()).put(DialogViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DialogViewModel_HiltModules.KeyModule.provide()).put(DrawViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DrawViewModel_HiltModules.KeyModule.provide()).put(DucDucModelView_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DucDucModelView_HiltModules.KeyModule.provide()).put(FollowViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FollowViewModel_HiltModules.KeyModule.provide()).put(GenerateTaskViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, GenerateTaskViewModel_HiltModules.KeyModule.provide()).put(GodRemixViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, GodRemixViewModel_HiltModules.KeyModule.provide()).put(ImageSelectViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ImageSelectViewModel_HiltModules.KeyModule.provide()).put(InspirationViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, InspirationViewModel_HiltModules.KeyModule.provide()).put(LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LoginViewModel_HiltModules.KeyModule.provide()).put(MagicPublishViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MagicPublishViewModel_HiltModules.KeyModule.provide()).put(MessageViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MessageViewModel_HiltModules.KeyModule.provide()).put(MutationViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MutationViewModel_HiltModules.KeyModule.provide()).put(NavigateViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavigateViewModel_HiltModules.KeyModule.provide()).put(NotificationSettingsModelView_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NotificationSettingsModelView_HiltModules.KeyModule.provide()).put(NpcViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NpcViewModel_HiltModules.KeyModule.provide()).put(PaintBoardViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PaintBoardViewModel_HiltModules.KeyModule.provide()).put(PostDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PostDetailViewModel_HiltModules.KeyModule.provide()).put(ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ProfileViewModel_HiltModules.KeyModule.provide()).put(PromptSheetViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PromptSheetViewModel_HiltModules.KeyModule.provide()).put(PublishPostViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PublishPostViewModel_HiltModules.KeyModule.provide()).put(PublishViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PublishViewModel_HiltModules.KeyModule.provide()).put(RecommendViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RecommendViewModel_HiltModules.KeyModule.provide()).put(SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SearchViewModel_HiltModules.KeyModule.provide()).put(SharedViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SharedViewModel_HiltModules.KeyModule.provide()).put(TaskViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TaskViewModel_HiltModules.KeyModule.provide()).put(TemplateViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TemplateViewModel_HiltModules.KeyModule.provide()).put(ThirdProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ThirdProfileViewModel_HiltModules.KeyModule.provide()).put(TopicViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TopicViewModel_HiltModules.KeyModule.provide()).put(TutorialViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TutorialViewModel_HiltModules.KeyModule.provide()).build());
    }

    /**
     * Returns a new, unset builder on each call. The caller must set both the SavedStateHandle and
     * the ViewModelLifecycle before build() or it throws IllegalStateException.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * A new fragment builder per call, bound to this activity component and its retained and
     * singleton parents.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * A new view builder per call. The views it leads to hold this activity component but no
     * fragment.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * The only member injection in this graph, since injectDucDucApplication does nothing.
     * MainActivity receives the memoized TemplatesStore, the same instance MagicPublishViewModel
     * and PublishPostViewModel are given, so all three share one store.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectTemplatesStore(instance, singletonCImpl.templatesStoreProvider.get());
      return instance;
    }
  }

  /**
   * Component created per view model. It owns one SavedStateHandle and 24 unscoped providers, and
   * borrows 13 providers from SingletonCImpl for the rest of its map. Repositories come from
   * SingletonCImpl's factory methods, except ImageRepository, which this component builds itself.
   */
  private static final class ViewModelCImpl extends DucDucApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Handed only to PostDetailViewModel (id 14). Every PostDetailViewModel this component
     * produces therefore receives this same handle.
     */
    private final SavedStateHandle savedStateHandle;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Assigned once in initialize and never changed afterwards. Each field holds a
     * SwitchingProvider carrying the id shown there; none is wrapped in DoubleCheck.
     */
    private Provider<ActivityLandingViewModel> activityLandingViewModelProvider;

    private Provider<BasePostViewModel> basePostViewModelProvider;

    private Provider<BgImageEditorViewModel> bgImageEditorViewModelProvider;

    private Provider<BlackAccountListViewModel> blackAccountListViewModelProvider;

    private Provider<CurrencyViewModel> currencyViewModelProvider;

    private Provider<DrawViewModel> drawViewModelProvider;

    private Provider<DucDucModelView> ducDucModelViewProvider;

    private Provider<FollowViewModel> followViewModelProvider;

    private Provider<GodRemixViewModel> godRemixViewModelProvider;

    private Provider<ImageSelectViewModel> imageSelectViewModelProvider;

    private Provider<LoginViewModel> loginViewModelProvider;

    private Provider<MagicPublishViewModel> magicPublishViewModelProvider;

    private Provider<NotificationSettingsModelView> notificationSettingsModelViewProvider;

    private Provider<PaintBoardViewModel> paintBoardViewModelProvider;

    private Provider<PostDetailViewModel> postDetailViewModelProvider;

    private Provider<PromptSheetViewModel> promptSheetViewModelProvider;

    private Provider<PublishPostViewModel> publishPostViewModelProvider;

    private Provider<PublishViewModel> publishViewModelProvider;

    private Provider<SearchViewModel> searchViewModelProvider;

    private Provider<TemplateViewModel> templateViewModelProvider;

    private Provider<ThirdProfileViewModel> thirdProfileViewModelProvider;

    private Provider<TopicViewModel> topicViewModelProvider;

    private Provider<AlbumDetailViewModel> albumDetailViewModelProvider;

    private Provider<InspirationViewModel> inspirationViewModelProvider;

    /**
     * initialize runs before the constructor returns, so every provider field is non-null by the
     * time getHiltViewModelMap reads them. A null would be rejected by the ImmutableMap builder
     * with NullPointerException.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelLifecycleParam);


    }

    /**
     * Builds a new ImageRepository on each call from three memoized objects: ImageApi (id 18),
     * AppDatabase (id 5) and Navigator (id 6). The first call in a process may also create
     * Retrofit and OkHttpClient through ImageApi.
     */
    private ImageRepository imageRepository() {
      return new ImageRepository(singletonCImpl.imageServerProvider.get(), singletonCImpl.provideAppDatabaseProvider.get(), singletonCImpl.navigatorProvider.get());
    }

    /**
     * The order of assignment does not matter, because SwitchingProvider reads nothing until
     * get(). For example, albumDetailViewModelProvider carries id 22, so its get() reaches case 22
     * and returns a new AlbumDetailViewModel on a new PostsRepository.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.activityLandingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.basePostViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.bgImageEditorViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.blackAccountListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.currencyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.drawViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.ducDucModelViewProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.followViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.godRemixViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.imageSelectViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.loginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.magicPublishViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.notificationSettingsModelViewProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.paintBoardViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.postDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.promptSheetViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.publishPostViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.publishViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.searchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.templateViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.thirdProfileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.topicViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.albumDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.inspirationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
    }

    /**
     * Rebuilt on each call; the casts and the mixed sources are explained inside. For example, the
     * PostDetailViewModel entry is postDetailViewModelProvider with id 14, so every lookup builds
     * a new PostDetailViewModel holding this component's SavedStateHandle and the process-wide
     * MutationViewModel.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // This map must hold the same 37 keys as getViewModelKeys in ActivityCImpl. Twenty-four of
      // them come from this component's own providers and 13 from SingletonCImpl, so 24 + 13 = 37.
      // Of those 13, Message is built anew on each get(); CanvasItem, Community, Dialog, GenerateTask,
      // Mutation, Navigate, Npc, Profile, Recommend, Shared, Task and Tutorial are backed by
      // DoubleCheck, so every ViewModelCImpl hands out the same instance of each for the life of
      // the process. The raw Provider casts are needed because Provider of a concrete view model
      // is not a subtype of Provider<ViewModel>. Keys are class-name strings, and the ImmutableMap
      // builder throws IllegalArgumentException at build() if a key repeats.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(37).put(ActivityLandingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) activityLandingViewModelProvider)).put(AlbumDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) albumDetailViewModelProvider)).put(BasePostViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) basePostViewModelProvider)).put(BgImageEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) bgImageEditorViewModelProvider)).put(BlackAccountListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) blackAccountListViewModelProvider)).put(CanvasItemViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) singletonCImpl.provideCanvasItemViewModelProvider)).put(CommunityViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) singletonCImpl.communityViewModelProvider)).put(CurrencyViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) currencyViewModelProvider)).put(DialogViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) singletonCImpl.provideDialogViewModelProvider)).put(DrawViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) drawViewModelProvider)).put(DucDucModelView_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) ducDucModelViewProvider)).put(FollowViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) followViewModelProvider)).put(GenerateTaskViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) singletonCImpl.provideGenerateTaskViewModelProvider)).put(GodRemixViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) godRemixViewModelProvider)).put(ImageSelectViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) imageSelectViewModelProvider)).put(InspirationViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) inspirationViewModelProvider)).put(LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) loginViewModelProvider)).put(MagicPublishViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) magicPublishViewModelProvider)).put(MessageViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) singletonCImpl.messageViewModelProvider)).put(MutationViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) singletonCImpl.mutationViewModelProvider)).put(NavigateViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) singletonCImpl.navigateViewModelProvider)).put(NotificationSettingsModelView_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) notificationSettingsModelViewProvider)).put(NpcViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) singletonCImpl.npcViewModelProvider)).put(PaintBoardViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) paintBoardViewModelProvider)).put(PostDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) postDetailViewModelProvider)).put(ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) singletonCImpl.profileViewModelProvider)).put(PromptSheetViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) promptSheetViewModelProvider)).put(PublishPostViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) publishPostViewModelProvider)).put(PublishViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) publishViewModelProvider)).put(RecommendViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) singletonCImpl.recommendViewModelProvider)).put(SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) searchViewModelProvider)).put(SharedViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) singletonCImpl.provideSharedViewModelProvider)).put(TaskViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) singletonCImpl.provideTaskViewModelProvider)).put(TemplateViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) templateViewModelProvider)).put(ThirdProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) thirdProfileViewModelProvider)).put(TopicViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) topicViewModelProvider)).put(TutorialViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) singletonCImpl.provideTutorialViewModelProvider)).build());
    }

    /**
     * Returns an empty map: this component registers no assisted view-model factories.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.<Class<?>, Object>of();
    }

    /**
     * Unlike the singleton provider, these are not wrapped in DoubleCheck, so every get() builds a
     * fresh view model with fresh repositories. Ids 0 to 23 match the assignments in initialize.
     * Adding a view model here needs a new case, a new id and a new field, and the same key must
     * be added to both key maps.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Selects the branch in get(). It is fixed at construction, so a given provider always
       * builds the same type.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      /**
       * Each branch calls a constructor directly and pulls its arguments at that moment. A
       * repository argument is therefore a new object on every call, while API clients, Toaster,
       * ShareUtils, Navigator, AppDatabase and TemplatesStore are the memoized singletons. The
       * unchecked cast holds only because each id is stored in a field typed for that branch's
       * class.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.synelor.ducduc.ui.screens.activitylanding.ActivityLandingViewModel 
          // Two ActivityLandingViewModel instances get separate PostsRepository objects but the
          // same Toaster.
          return (T) new ActivityLandingViewModel(singletonCImpl.postsRepository(), singletonCImpl.toasterProvider.get());

          case 1: // com.synelor.ducduc.ui.BasePostViewModel 
          // Both repositories are new per call, while ShareUtils (id 11) and Toaster (id 7) are
          // shared with every other view model that takes them.
          return (T) new BasePostViewModel(singletonCImpl.postsRepository(), singletonCImpl.usersRepository(), singletonCImpl.shareUtilsProvider.get(), singletonCImpl.toasterProvider.get());

          case 2: // com.synelor.ducduc.ui.components.board.BgImageEditorViewModel 
          // The Context comes from the module set on the singleton Builder, which is the
          // application context, so this view model holds no reference to an activity.
          return (T) new BgImageEditorViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 3: // com.synelor.ducduc.ui.screens.settings.BlackAccountListViewModel 
          // A new UsersRepository per call, resting on the shared UsersApi (id 10).
          return (T) new BlackAccountListViewModel(singletonCImpl.usersRepository());

          case 4: // com.synelor.ducduc.ui.screens.currency.CurrencyViewModel 
          return (T) new CurrencyViewModel(singletonCImpl.usersRepository());

          case 5: // com.synelor.ducduc.ui.screens.draw.DrawViewModel 
          // The only caller of imageRepository(). One get() here builds a new ImageRepository and
          // a new PostsRepository, then reads ResourceApi (id 19) and StickerApi (id 13) from the
          // singleton.
          return (T) new DrawViewModel(viewModelCImpl.imageRepository(), singletonCImpl.postsRepository(), singletonCImpl.resourceApiProvider.get(), singletonCImpl.stickerApiProvider.get());

          case 6: // com.synelor.ducduc.ui.screens.main.DucDucModelView 
          // Receives MessageApi (id 20) directly rather than through a repository, together with
          // the shared Navigator and Toaster.
          return (T) new DucDucModelView(singletonCImpl.messageApiProvider.get(), singletonCImpl.navigatorProvider.get(), singletonCImpl.toasterProvider.get());

          case 7: // com.synelor.ducduc.ui.screens.follow.FollowViewModel 
          return (T) new FollowViewModel(singletonCImpl.usersRepository());

          case 8: // com.synelor.ducduc.ui.screens.post.item.GodRemixViewModel 
          // No constructor arguments; each call simply creates a new instance.
          return (T) new GodRemixViewModel();

          case 9: // com.synelor.ducduc.ui.dialog.imageselect.ImageSelectViewModel 
          // AssetRepository is new per call and sits on the shared AssetApi (id 22) and Navigator.
          return (T) new ImageSelectViewModel(singletonCImpl.assetRepository());

          case 10: // com.synelor.ducduc.ui.screens.login.LoginViewModel 
          return (T) new LoginViewModel(singletonCImpl.usersRepository());

          case 11: // com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel 
          // Receives the memoized TemplatesStore, the same object MainActivity is injected with,
          // alongside a fresh PostsRepository.
          return (T) new MagicPublishViewModel(singletonCImpl.postsRepository(), singletonCImpl.toasterProvider.get(), singletonCImpl.navigatorProvider.get(), singletonCImpl.templatesStoreProvider.get());

          case 12: // com.synelor.ducduc.ui.screens.settings.NotificationSettingsModelView 
          // Takes NotificationApi (id 26) directly, with no repository in between.
          return (T) new NotificationSettingsModelView(singletonCImpl.notificationApiProvider.get());

          case 13: // com.synelor.ducduc.ui.components.board.PaintBoardViewModel 
          // Like GodRemixViewModel, built with no arguments.
          return (T) new PaintBoardViewModel();

          case 14: // com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel 
          // Ties the new view model to two pieces of shared state: this component's
          // SavedStateHandle and MutationViewModel (id 24). Because id 24 is memoized, every
          // PostDetailViewModel in the process gets the same MutationViewModel, and the first
          // get() here may be what creates it.
          return (T) new PostDetailViewModel(singletonCImpl.postsRepository(), singletonCImpl.usersRepository(), singletonCImpl.toasterProvider.get(), singletonCImpl.shareUtilsProvider.get(), viewModelCImpl.savedStateHandle, singletonCImpl.mutationViewModelProvider.get());

          case 15: // com.synelor.ducduc.ui.components.sheets.PromptSheetViewModel 
          // PromptApi comes from the field named promptServerProvider, which carries id 30.
          return (T) new PromptSheetViewModel(singletonCImpl.promptServerProvider.get());

          case 16: // com.synelor.ducduc.ui.screens.publish.PublishPostViewModel 
          // Builds three new repositories per call (posts, users and search) and adds the shared
          // TemplatesStore, Toaster and ShareUtils.
          return (T) new PublishPostViewModel(singletonCImpl.postsRepository(), singletonCImpl.usersRepository(), singletonCImpl.searchRepository(), singletonCImpl.templatesStoreProvider.get(), singletonCImpl.toasterProvider.get(), singletonCImpl.shareUtilsProvider.get());

          case 17: // com.synelor.ducduc.ui.screens.publish.PublishViewModel 
          return (T) new PublishViewModel(singletonCImpl.postsRepository());

          case 18: // com.synelor.ducduc.ui.screens.search.SearchViewModel 
          // Receives the memoized SharedViewModel (id 32). If that does not exist yet, this call
          // creates it, building its own posts and users repositories and reading ResourceApi,
          // AlbumApi, AppApi and NpcApi.
          return (T) new SearchViewModel(singletonCImpl.postsRepository(), singletonCImpl.usersRepository(), singletonCImpl.searchRepository(), singletonCImpl.provideAppDatabaseProvider.get(), singletonCImpl.provideSharedViewModelProvider.get());

          case 19: // com.synelor.ducduc.ui.screens.template.TemplateViewModel 
          // Same four kinds of argument as ThirdProfileViewModel below; each instance gets its own
          // posts and users repositories.
          return (T) new TemplateViewModel(singletonCImpl.postsRepository(), singletonCImpl.usersRepository(), singletonCImpl.toasterProvider.get(), singletonCImpl.shareUtilsProvider.get());

          case 20: // com.synelor.ducduc.ui.screens.profile.ThirdProfileViewModel 
          return (T) new ThirdProfileViewModel(singletonCImpl.postsRepository(), singletonCImpl.usersRepository(), singletonCImpl.toasterProvider.get(), singletonCImpl.shareUtilsProvider.get());

          case 21: // com.synelor.ducduc.ui.screens.topic.TopicViewModel 
          return (T) new TopicViewModel(singletonCImpl.postsRepository(), singletonCImpl.toasterProvider.get(), singletonCImpl.shareUtilsProvider.get());

          case 22: // com.synelor.ducduc.ui.screens.album.AlbumDetailViewModel 
          // Only a new PostsRepository is needed.
          return (T) new AlbumDetailViewModel(singletonCImpl.postsRepository());

          case 23: // com.synelor.ducduc.ui.screens.inspiration.InspirationViewModel 
          // AlbumRepository is new per call and reads AlbumApi (id 33), AppDatabase (id 5) and
          // Navigator.
          return (T) new InspirationViewModel(singletonCImpl.albumRepository(), singletonCImpl.navigatorProvider.get());

          // Reached only if an id outside 0 to 23 was given to the constructor.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service component with no bindings of its own; it keeps only the singleton parent.
   */
  private static final class ServiceCImpl extends DucDucApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  /**
   * Process-wide component holding the application context module and 39 provider fields, 38 of
   * them memoized with DoubleCheck. It also offers repository factory methods that build a new
   * object on every call. It is the root from which retained-activity and service components are
   * created.
   */
  private static final class SingletonCImpl extends DucDucApplication_HiltComponents.SingletonC {
    /**
     * Read only by AppDatabase creation (id 5) and by BgImageEditorViewModel in the view-model
     * component.
     */
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * Provider fields are written only while the constructor runs. Nothing calls get() during that
     * time, so no SwitchingProvider ever sees a null sibling field.
     */
    private Provider<TemplatesStore> templatesStoreProvider;

    private Provider<PostsApi> postsApiProvider;

    private Provider<CommentsApi> commentsApiProvider;

    private Provider<TemplateApi> templateApiProvider;

    private Provider<BusinessApi> businessApiProvider;

    private Provider<Retrofit> provideRetrofitProvider;

    private Provider<OkHttpClient> provideOkHttpClientProvider;

    /**
     * Yields UsersApi (id 10). Both UsersRepository and TaskRepository read it.
     */
    private Provider<UsersApi> provideApiServiceProvider;

    private Provider<ShareUtils> shareUtilsProvider;

    private Provider<CanvasItemViewModel> provideCanvasItemViewModelProvider;

    private Provider<StickerApi> stickerApiProvider;

    private Provider<CommunityViewModel> communityViewModelProvider;

    private Provider<SearchApi> searchApiProvider;

    private Provider<ActivityApi> activityApiProvider;

    private Provider<Toaster> toasterProvider;

    private Provider<DialogViewModel> provideDialogViewModelProvider;

    private Provider<AppDatabase> provideAppDatabaseProvider;

    /**
     * Yields ImageApi (id 18). Its only reader is ImageRepository in ViewModelCImpl.
     */
    private Provider<ImageApi> imageServerProvider;

    private Provider<Navigator> navigatorProvider;

    private Provider<ResourceApi> resourceApiProvider;

    private Provider<MessageApi> messageApiProvider;

    private Provider<GenerateTaskViewModel> provideGenerateTaskViewModelProvider;

    private Provider<AssetApi> assetApiProvider;

    /**
     * Left bare, so each MessageViewModel it returns gets its own posts and users repositories,
     * while MessageApi, Toaster and ShareUtils are shared.
     */
    private Provider<MessageViewModel> messageViewModelProvider;

    private Provider<MutationViewModel> mutationViewModelProvider;

    private Provider<NavigateViewModel> navigateViewModelProvider;

    private Provider<NotificationApi> notificationApiProvider;

    private Provider<NpcViewModel> npcViewModelProvider;

    private Provider<NpcApi> npcApiProvider;

    private Provider<ProfileViewModel> profileViewModelProvider;

    /**
     * Yields PromptApi (id 30), read only by PromptSheetViewModel.
     */
    private Provider<PromptApi> promptServerProvider;

    private Provider<RecommendViewModel> recommendViewModelProvider;

    private Provider<AlbumApi> albumApiServiceProvider;

    /**
     * Yields AppApi (id 34), whose only consumer is SharedViewModel.
     */
    private Provider<AppApi> appApiProvider;

    private Provider<SharedViewModel> provideSharedViewModelProvider;

    private Provider<TaskViewModel> provideTaskViewModelProvider;

    private Provider<TaskApi> taskApiProvider;

    private Provider<TutorialViewModel> provideTutorialViewModelProvider;

    private Provider<TutorialApi> tutorialApiProvider;

    /**
     * initialize and initialize2 only assign fields, 25 and 14 of them. Neither calls get(), so
     * constructing this component builds nothing; every object waits until something first asks
     * for it.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);

    }

    /**
     * Builds a new PostsRepository per call over seven memoized dependencies. If none of them
     * exists yet, the objects finish in this order: OkHttpClient (3), Retrofit (2) and PostsApi
     * (1), because PostsApi needs Retrofit and Retrofit needs the client; then CommentsApi (4),
     * AppDatabase (5), Navigator (6), Toaster (7), TemplateApi (8) and BusinessApi (9).
     */
    private PostsRepository postsRepository() {
      return new PostsRepository(postsApiProvider.get(), commentsApiProvider.get(), provideAppDatabaseProvider.get(), navigatorProvider.get(), toasterProvider.get(), templateApiProvider.get(), businessApiProvider.get());
    }

    /**
     * A new instance per call, on UsersApi (id 10), Navigator and Toaster.
     */
    private UsersRepository usersRepository() {
      return new UsersRepository(provideApiServiceProvider.get(), navigatorProvider.get(), toasterProvider.get());
    }

    /**
     * A new instance per call, on SearchApi (id 15), Navigator and Toaster.
     */
    private SearchRepository searchRepository() {
      return new SearchRepository(searchApiProvider.get(), navigatorProvider.get(), toasterProvider.get());
    }

    /**
     * A new instance per call on ActivityApi (id 16). Its callers are the memoized Community,
     * Recommend and GenerateTask view models, so each keeps the one ActivityRepository it was
     * built with.
     */
    private ActivityRepository activityRepository() {
      return new ActivityRepository(activityApiProvider.get(), toasterProvider.get(), navigatorProvider.get());
    }

    /**
     * A new instance per call on AssetApi (id 22). ImageSelectViewModel and ProfileViewModel use
     * it.
     */
    private AssetRepository assetRepository() {
      return new AssetRepository(assetApiProvider.get(), navigatorProvider.get());
    }

    /**
     * A new instance per call. Its only caller is InspirationViewModel.
     */
    private AlbumRepository albumRepository() {
      return new AlbumRepository(albumApiServiceProvider.get(), provideAppDatabaseProvider.get(), navigatorProvider.get());
    }

    /**
     * Reads UsersApi as well as TaskApi. Its only caller is the memoized TaskViewModel (id 35), so
     * at most one TaskRepository is made per SingletonCImpl.
     */
    private TaskRepository taskRepository() {
      return new TaskRepository(taskApiProvider.get(), provideApiServiceProvider.get(), navigatorProvider.get(), toasterProvider.get());
    }

    /**
     * The order of assignment is not the order of creation, because DoubleCheck defers its wrapped
     * provider until the first get(). For example, provideOkHttpClientProvider is assigned first
     * with id 3 and templatesStoreProvider seventh with id 0; which object is built first depends
     * only on which get() runs first.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 3));
      this.provideRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 2));
      this.postsApiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 1));
      this.commentsApiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 4));
      this.templateApiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 8));
      this.businessApiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 9));
      this.templatesStoreProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 0));
      this.provideApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 10));
      this.shareUtilsProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 11));
      this.stickerApiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 13));
      this.provideCanvasItemViewModelProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 12));
      this.searchApiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 15));
      this.activityApiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 16));
      this.communityViewModelProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 14));
      this.toasterProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 7));
      this.provideDialogViewModelProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 17));
      this.provideAppDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 5));
      this.imageServerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 18));
      this.navigatorProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 6));
      this.resourceApiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 19));
      this.messageApiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 20));
      this.provideGenerateTaskViewModelProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 21));
      this.assetApiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 22));
      // Id 23 is the single singleton-level id without DoubleCheck.
      this.messageViewModelProvider = new SwitchingProvider<>(singletonCImpl, 23);
      this.mutationViewModelProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 24));
    }

    /**
     * Covers ids 25 to 38. Each API field is assigned just before the view model that reads it,
     * even though the ids run the other way: NpcApi is id 28 and NpcViewModel is 27, TaskApi is 36
     * and TaskViewModel is 35. Either order works, since lookups happen only at get().
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      this.navigateViewModelProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 25));
      this.notificationApiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 26));
      this.npcApiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 28));
      this.npcViewModelProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 27));
      this.profileViewModelProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 29));
      this.promptServerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 30));
      this.recommendViewModelProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 31));
      this.albumApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 33));
      this.appApiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 34));
      this.provideSharedViewModelProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 32));
      this.taskApiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 36));
      this.provideTaskViewModelProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 35));
      this.tutorialApiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 38));
      this.provideTutorialViewModelProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 37));
    }

    /**
     * Empty: the application class receives no members from this graph.
     */
    @Override
    public void injectDucDucApplication(DucDucApplication ducDucApplication) {
    }

    /**
     * Returns an empty set, so this graph contributes no value to that Hilt option.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * Each call returns a new builder bound to this singleton, and each build() on it yields a
     * separate retained component.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * A new service builder per call, tied to this singleton.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Maps ids 0 to 38 onto one construction call each. Every instance except id 23 is wrapped in
     * DoubleCheck by initialize or initialize2, so get() here runs at most once per id. If a
     * wrapped get() throws, DoubleCheck stores nothing and the next request tries again.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.synelor.ducduc.repository.TemplatesStore 
          // TemplatesStore is built on a new PostsRepository, so it holds a repository instance of
          // its own, distinct from any view model's.
          return (T) new TemplatesStore(singletonCImpl.postsRepository());

          case 1: // com.synelor.ducduc.network.PostsApi 
          // Every API case reads provideRetrofitProvider, so all API interfaces share one Retrofit
          // and therefore one OkHttpClient.
          return (T) NetworkModule_PostsApiFactory.postsApi(singletonCImpl.provideRetrofitProvider.get());

          case 2: // retrofit2.Retrofit 
          // Retrofit takes the memoized OkHttpClient. If building the client throws, this throws
          // too, and neither object is stored.
          return (T) NetworkModule_ProvideRetrofitFactory.provideRetrofit(singletonCImpl.provideOkHttpClientProvider.get());

          case 3: // okhttp3.OkHttpClient 
          // No inputs: the client's configuration lives entirely in the module factory.
          return (T) NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient();

          case 4: // com.synelor.ducduc.network.CommentsApi 
          return (T) NetworkModule_CommentsApiFactory.commentsApi(singletonCImpl.provideRetrofitProvider.get());

          case 5: // com.synelor.ducduc.database.AppDatabase 
          // Needs the application Context from the module set on the Builder. The one database is
          // shared by PostsRepository, ImageRepository, AlbumRepository and the Community,
          // Recommend and Search view models.
          return (T) DatabaseModule_ProvideAppDatabaseFactory.provideAppDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 6: // com.synelor.ducduc.network.Navigator 
          // No inputs. The single Navigator reaches nearly every repository and several view
          // models.
          return (T) NetworkModule_NavigatorFactory.navigator();

          case 7: // com.synelor.ducduc.ui.Toaster 
          // No inputs. This one Toaster is passed to every repository and view model that takes
          // one.
          return (T) ViewModelModule_ToasterFactory.toaster();

          case 8: // com.synelor.ducduc.network.TemplateApi 
          return (T) NetworkModule_TemplateApiFactory.templateApi(singletonCImpl.provideRetrofitProvider.get());

          case 9: // com.synelor.ducduc.network.BusinessApi 
          return (T) NetworkModule_BusinessApiFactory.businessApi(singletonCImpl.provideRetrofitProvider.get());

          case 10: // com.synelor.ducduc.network.UsersApi 
          return (T) NetworkModule_ProvideApiServiceFactory.provideApiService(singletonCImpl.provideRetrofitProvider.get());

          case 11: // com.synelor.ducduc.network.model.ShareUtils 
          // No inputs; one ShareUtils for the process.
          return (T) ViewModelModule_ShareUtilsFactory.shareUtils();

          case 12: // com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel 
          // A memoized view model built on StickerApi (id 13), so every view-model component
          // shares this instance.
          return (T) ViewModelModule_ProvideCanvasItemViewModelFactory.provideCanvasItemViewModel(singletonCImpl.stickerApiProvider.get());

          case 13: // com.synelor.ducduc.network.StickerApi 
          return (T) NetworkModule_StickerApiFactory.stickerApi(singletonCImpl.provideRetrofitProvider.get());

          case 14: // com.synelor.ducduc.ui.screens.community.CommunityViewModel 
          // Built once, but it captures four repositories created at that moment (posts, users,
          // search and activity) and keeps them for the life of the singleton.
          return (T) ViewModelModule_CommunityViewModelFactory.communityViewModel(singletonCImpl.postsRepository(), singletonCImpl.usersRepository(), singletonCImpl.searchRepository(), singletonCImpl.provideAppDatabaseProvider.get(), singletonCImpl.toasterProvider.get(), singletonCImpl.shareUtilsProvider.get(), singletonCImpl.activityRepository());

          case 15: // com.synelor.ducduc.network.SearchApi 
          return (T) NetworkModule_SearchApiFactory.searchApi(singletonCImpl.provideRetrofitProvider.get());

          case 16: // com.synelor.ducduc.network.ActivityApi 
          return (T) NetworkModule_ActivityApiFactory.activityApi(singletonCImpl.provideRetrofitProvider.get());

          case 17: // com.synelor.ducduc.ui.DialogViewModel 
          // No inputs; one DialogViewModel for the process.
          return (T) ViewModelModule_ProvideDialogViewModelFactory.provideDialogViewModel();

          case 18: // com.synelor.ducduc.network.ImageApi 
          return (T) NetworkModule_ImageServerFactory.imageServer(singletonCImpl.provideRetrofitProvider.get());

          case 19: // com.synelor.ducduc.network.ResourceApi 
          return (T) NetworkModule_ResourceApiFactory.resourceApi(singletonCImpl.provideRetrofitProvider.get());

          case 20: // com.synelor.ducduc.network.MessageApi 
          return (T) NetworkModule_MessageApiFactory.messageApi(singletonCImpl.provideRetrofitProvider.get());

          case 21: // com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel 
          // Captures a posts and an activity repository made at first creation, along with the
          // shared Toaster and Navigator.
          return (T) ViewModelModule_ProvideGenerateTaskViewModelFactory.provideGenerateTaskViewModel(singletonCImpl.postsRepository(), singletonCImpl.activityRepository(), singletonCImpl.toasterProvider.get(), singletonCImpl.navigatorProvider.get());

          case 22: // com.synelor.ducduc.network.AssetApi 
          return (T) NetworkModule_AssetApiFactory.assetApi(singletonCImpl.provideRetrofitProvider.get());

          case 23: // com.synelor.ducduc.ui.screens.message.MessageViewModel 
          // Reached on every get() of messageViewModelProvider, because that field has no
          // DoubleCheck.
          return (T) ViewModelModule_MessageViewModelFactory.messageViewModel(singletonCImpl.messageApiProvider.get(), singletonCImpl.postsRepository(), singletonCImpl.usersRepository(), singletonCImpl.toasterProvider.get(), singletonCImpl.shareUtilsProvider.get());

          case 24: // com.synelor.ducduc.ui.MutationViewModel 
          // No inputs. This is the instance handed to every PostDetailViewModel as well as through
          // the view-model map.
          return (T) ViewModelModule_MutationViewModelFactory.mutationViewModel();

          case 25: // com.synelor.ducduc.ui.NavigateViewModel 
          return (T) ViewModelModule_NavigateViewModelFactory.navigateViewModel();

          case 26: // com.synelor.ducduc.network.NotificationApi 
          return (T) NetworkModule_NotificationApiFactory.notificationApi(singletonCImpl.provideRetrofitProvider.get());

          case 27: // com.synelor.ducduc.ui.NpcViewModel 
          // Reads npcApiProvider (id 28). NpcApi is also one of SharedViewModel's arguments, so
          // both use the same client.
          return (T) ViewModelModule_NpcViewModelFactory.npcViewModel(singletonCImpl.npcApiProvider.get());

          case 28: // com.synelor.ducduc.network.NpcApi 
          return (T) NetworkModule_NpcApiFactory.npcApi(singletonCImpl.provideRetrofitProvider.get());

          case 29: // com.synelor.ducduc.ui.screens.profile.ProfileViewModel 
          // Captures new posts, users and asset repositories at first creation.
          return (T) ViewModelModule_ProfileViewModelFactory.profileViewModel(singletonCImpl.postsRepository(), singletonCImpl.usersRepository(), singletonCImpl.assetRepository(), singletonCImpl.toasterProvider.get(), singletonCImpl.shareUtilsProvider.get());

          case 30: // com.synelor.ducduc.network.PromptApi 
          return (T) NetworkModule_PromptServerFactory.promptServer(singletonCImpl.provideRetrofitProvider.get());

          case 31: // com.synelor.ducduc.ui.screens.recommend.RecommendViewModel 
          // Takes the same seven kinds of argument as CommunityViewModel (id 14), but receives its
          // own repository instances.
          return (T) ViewModelModule_RecommendViewModelFactory.recommendViewModel(singletonCImpl.postsRepository(), singletonCImpl.usersRepository(), singletonCImpl.searchRepository(), singletonCImpl.provideAppDatabaseProvider.get(), singletonCImpl.toasterProvider.get(), singletonCImpl.shareUtilsProvider.get(), singletonCImpl.activityRepository());

          case 32: // com.synelor.ducduc.ui.SharedViewModel 
          // Captures new posts and users repositories plus four API clients. AppApi (id 34)
          // appears nowhere else in the graph.
          return (T) ViewModelModule_ProvideSharedViewModelFactory.provideSharedViewModel(singletonCImpl.postsRepository(), singletonCImpl.usersRepository(), singletonCImpl.resourceApiProvider.get(), singletonCImpl.albumApiServiceProvider.get(), singletonCImpl.appApiProvider.get(), singletonCImpl.npcApiProvider.get());

          case 33: // com.synelor.ducduc.network.AlbumApi 
          return (T) NetworkModule_AlbumApiServiceFactory.albumApiService(singletonCImpl.provideRetrofitProvider.get());

          case 34: // com.synelor.ducduc.network.AppApi 
          return (T) NetworkModule_AppApiFactory.appApi(singletonCImpl.provideRetrofitProvider.get());

          case 35: // com.synelor.ducduc.ui.screens.task.TaskViewModel 
          // The only place taskRepository() is called, so the single TaskRepository ends up here.
          return (T) ViewModelModule_ProvideTaskViewModelFactory.provideTaskViewModel(singletonCImpl.taskRepository(), singletonCImpl.usersRepository(), singletonCImpl.toasterProvider.get(), singletonCImpl.shareUtilsProvider.get());

          case 36: // com.synelor.ducduc.network.TaskApi 
          return (T) NetworkModule_TaskApiFactory.taskApi(singletonCImpl.provideRetrofitProvider.get());

          case 37: // com.synelor.ducduc.ui.tutorial.TutorialViewModel 
          // Reads TutorialApi (id 38) and the shared Navigator.
          return (T) ViewModelModule_ProvideTutorialViewModelFactory.provideTutorialViewModel(singletonCImpl.tutorialApiProvider.get(), singletonCImpl.navigatorProvider.get());

          case 38: // com.synelor.ducduc.network.TutorialApi 
          return (T) NetworkModule_TutorialApiFactory.tutorialApi(singletonCImpl.provideRetrofitProvider.get());

          // Reached only if a provider was created with an id that has no case above. A new id
          // needs a matching case here.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component between the singleton and both activity components and view-model components.
   * Because view models hang off it rather than off an activity, what they receive never includes
   * activity-level objects.
   */
  private static final class ActivityRetainedCImpl extends DucDucApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * DoubleCheck gives one ActivityRetainedLifecycle per retained component, so
     * getActivityRetainedLifecycle returns the same object on every call.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, 0));
    }

    /**
     * Each call yields a new activity builder bound to this retained component and its singleton.
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Knows a single id, 0. Any other value makes get() throw AssertionError.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }
}
