/*
 * Rebuilds a use case's session when it is reached through SessionErrorListener, and type picks
 * the owner's concrete class: 0 for capture, 1 for output, 2 for preview, and any other value for
 * a shared use case. Each branch first tears down the owner's current output. Only when the owner
 * is still on cameraId does it build a new session from the stored settings and surface spec,
 * install that config and notify reset. PreviewUseCase adds one with type 2 to the error listeners
 * of each session builder it creates.
 */
package app.preview;

import java.util.Set;

import impl.UseCaseSettings;

public final class PreviewAction implements impl.SessionErrorListener
{
    // Selects which kind of use case run() resets
    public final int type;
    public final impl.SurfaceSpec sessionConfig;
    public final String cameraId;
    public final UseCaseSettings config;
    public final SnackbarActionListener owner;

    public PreviewAction(SnackbarActionListener owner, String cameraId, UseCaseSettings config, impl.SurfaceSpec sessionConfig, int type) {
        this.type = type;
        this.owner = owner;
        this.cameraId = cameraId;
        this.config = config;
        this.sessionConfig = sessionConfig;
    }

    @Override
    public final void run()
    {
        int type = this.type;
        impl.SurfaceSpec sessionConfig = this.sessionConfig;
        String cameraId = this.cameraId;
        UseCaseSettings config = this.config;
        SnackbarActionListener owner = this.owner;
        switch (type)
        {
            case 0:
                {
                    // owner and config must match type, otherwise these casts throw
                    // ClassCastException.
                    CaptureUseCase captureUseCase = (CaptureUseCase)owner;
                    impl.CaptureSettings captureConfig = (impl.CaptureSettings)config;

                    // The getClass() call only forces a NullPointerException when the reference is
                    // null.
                    captureUseCase.getClass();
                    checks.Checks.checkMainThread();
                    impl.SessionSurface surface = captureUseCase.surface;
                    if (surface != null)
                    {
                        // The surface is closed and cleared before any rebuild, even when the
                        // camera has changed and no new session follows.
                        surface.close();
                        captureUseCase.surface = null;
                    }
                    captureUseCase.processor.reset();
                    if (captureUseCase.isCurrentCamera(cameraId))
                    {
                        // The new config is installed before notifyReset, so anything reacting to
                        // the reset sees the rebuilt session.
                        captureUseCase.updateSessionConfig(captureUseCase.createSession(cameraId, captureConfig, sessionConfig).build());
                        captureUseCase.notifyReset();
                    }
                    return;
                }
            case 1:
                {
                    OutputUseCase outputUseCase = (OutputUseCase)owner;
                    impl.OutputSettings outputConfig = (impl.OutputSettings)config;
                    OutputDefaults outputDefaults = OutputUseCase.defaults;

                    if (outputUseCase.isCurrentCamera(cameraId))
                    {
                        capture.RequestTracker tracker = outputUseCase.tracker;
                        tracker.getClass();
                        checks.Checks.checkMainThread();
                        // The tracker stays suspended for the whole rebuild and is resumed and
                        // flushed only after the new config and the reset notice are in place.
                        tracker.suspended = true;
                        outputUseCase.clearPipeline(true);
                        // The builder is also kept in sessionBuilder for later use.
                        outputUseCase.updateSessionConfig((outputUseCase.sessionBuilder = outputUseCase.createSession(cameraId, outputConfig, sessionConfig)).build());
                        outputUseCase.notifyReset();
                        capture.RequestTracker currentTracker = outputUseCase.tracker;
                        currentTracker.getClass();
                        checks.Checks.checkMainThread();
                        currentTracker.suspended = false;
                        currentTracker.flush();
                    }
                    else
                    {
                        // On a different camera the pipeline is still cleared, with false, and no
                        // session is rebuilt.
                        outputUseCase.clearPipeline(false);
                    }
                    return;
                }
            case 2:
                {
                    PreviewUseCase previewUseCase = (PreviewUseCase)owner;
                    impl.PreviewSettings previewConfig = (impl.PreviewSettings)config;
                    PreviewDefaults previewDefaults = PreviewUseCase.defaults;

                    if (previewUseCase.isCurrentCamera(cameraId))
                    {
                        // createPipeline clears the old pipeline itself, so this branch needs no
                        // separate teardown.
                        previewUseCase.updateSessionConfig(previewUseCase.createPipeline(cameraId, previewConfig, sessionConfig).build());
                        previewUseCase.notifyReset();
                    }
                    return;
                }
            default:
                {
                    sharing.SharedUseCase sharedUseCase = (sharing.SharedUseCase)owner;

                    sharedUseCase.resetPipeline();
                    if (sharedUseCase.isCurrentCamera(cameraId))
                    {
                        // Unlike the other branches, the result of createSession is passed
                        // directly, without build().
                        sharedUseCase.updateSessionConfig(sharedUseCase.createSession(cameraId, config, sessionConfig));
                        sharedUseCase.notifyReset();
                        sharing.ChildGroup children = sharedUseCase.children;
                        children.getClass();
                        checks.Checks.checkMainThread();
                        // Each child in the group is notified only after the parent's new config
                        // is installed.
                        for (SnackbarActionListener child : (Set<SnackbarActionListener>)children.members)
                        {
                            children.notifyChild(child);
                        }
                    }
                    return;
                }
        }
    }
}
