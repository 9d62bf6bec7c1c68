/*
 * Manages a camera preview stream: it builds a SurfacePipeline for the current camera, hands the
 * pipeline's output to a registered surfaceProvider and produces the session builder the camera
 * uses. applySessionConfig drives createPipeline, which keeps the pipeline, its output and that
 * output's surface in fields that clearPipeline later releases. setViewPortCropRect and provider
 * setup push rotation updates to the live pipeline. Pipeline setup must run on the main thread,
 * and a PreviewAction added to each builder's error listeners rebuilds the preview through
 * createPipeline.
 */
package app.preview;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

import impl.ConfigFactory;
import impl.FormatOptions;
import impl.SettingsBuilder;
import impl.UseCaseSettings;

public final class PreviewUseCase extends SnackbarActionListener
{
    public static final PreviewDefaults defaults = new PreviewDefaults();
    public static final concurrent.DefaultExecutor defaultExecutor = executors.ExecutorSource.defaultExecutor();
    public impl.SessionBuilder sessionBuilder;
    public processing.SurfacePipeline pipeline;
    public PipelineOutput pipelineOutput;
    /**
     * Starts as the shared default executor, and the provider hand-off in createPipeline runs on
     * it.
     */
    public Executor executor = defaultExecutor;
    /**
     * Holds the current output's surface, which clearPipeline closes and sets to null.
     */
    public OutputSurface cancelHandle;
    public target.SurfaceTarget surfaceProvider;

    public PreviewUseCase(impl.PreviewSettings config)
    {
        super(config);
    }

    @Override
    public final void setViewPortCropRect(Rect viewPortCropRect)
    {
        // The rect is kept even when no camera or pipeline exists, and createPipeline picks it up
        // later.
        this.viewPortCropRect = viewPortCropRect;
        impl.CameraHandle camera = getCamera();
        processing.SurfacePipeline currentPipeline = pipeline;
        if (camera != null && currentPipeline != null)
        {
            int rotation = getRelativeRotation(camera, isMirroringRequired(camera));
            // Only the rotation and the OUTPUT_OPTION value (-1 when unset) are posted to the live
            // pipeline, and its crop is not rebuilt here.
            checks.Checks.runOnMain(new processing.RotationUpdate(currentPipeline, rotation, (Integer) ((impl.ImageOutputSettings) currentConfig).retrieve(impl.ImageOutputSettings.OUTPUT_OPTION, -1)));
        }
    }

    public final void clearPipeline()
    {
        impl.SessionSurface currentHandle = cancelHandle;
        // The surface is closed before the pipeline's resource is released; with nothing open, the
        // only effect is that pipelineOutput is set to null.
        if (currentHandle != null)
        {
            currentHandle.close();
            cancelHandle = null;
        }
        processing.SurfacePipeline currentPipeline = pipeline;
        if (currentPipeline != null)
        {
            checks.Checks.checkMainThread();
            currentPipeline.resource.release();
            currentPipeline.closed = true;
            pipeline = null;
        }
        pipelineOutput = null;
    }

    public final impl.SessionBuilder createPipeline(String cameraId, impl.PreviewSettings config, impl.SurfaceSpec sessionConfig)
    {
        checks.Checks.checkMainThread();
        impl.CameraHandle camera = getCamera();
        // Forces a NullPointerException if no camera is bound.
        camera.getClass();
        // Any earlier pipeline and surface are released first, which is what lets the state check
        // below pass.
        clearPipeline();
        StateChecks.checkState(null, pipeline == null);
        Matrix matrix = sensorToBufferTransform;
        boolean mirrored = camera.hasTransform();
        Size resolution = sessionConfig.resolution;
        Rect cropRect = viewPortCropRect;
        // Without a viewport rect the full resolution is used, so 1920x1080 gives Rect(0, 0, 1920,
        // 1080); if resolution is also null, requireNonNull throws.
        if (cropRect == null)
        {
            if (resolution != null)
            {
                int width = resolution.getWidth();
                int height = resolution.getHeight();
                cropRect = new Rect(0, 0, width, height);
            }
            else
            {
                cropRect = null;
            }
        }
        Objects.requireNonNull(cropRect);
        int rotation = getRelativeRotation(camera, isMirroringRequired(camera));
        impl.ReadableOptions outputSettings = (impl.ImageOutputSettings) currentConfig;
        impl.OptionKey outputOption = impl.ImageOutputSettings.OUTPUT_OPTION;
        int outputValue = (Integer) outputSettings.retrieve(outputOption, -1);
        // Mirroring is passed only when the camera has a transform and mirroring is also required
        // for it.
        boolean mirrorRequired = camera.hasTransform() && isMirroringRequired(camera);
        // The format value here is the same one that buildUseCaseConfig writes as INPUT_FORMAT.
        processing.SurfacePipeline newPipeline = new processing.SurfacePipeline(1, 34, sessionConfig, matrix, mirrored, cropRect, rotation, outputValue, mirrorRequired);
        pipeline = newPipeline;
        Runnable runnable = this::notifyReset;
        checks.Checks.checkMainThread();
        newPipeline.ensureOpen();
        // The listener added here calls notifyReset on this use case.
        newPipeline.listeners.add(runnable);
        // The output is kept in pipelineOutput and its surface in cancelHandle, and clearPipeline
        // clears both.
        cancelHandle = (pipelineOutput = pipeline.createOutput()).surface;
        // With a provider set, the new pipeline first gets a rotation update, and then the
        // provider receives the output on executor.
        if (surfaceProvider != null)
        {
            impl.CameraHandle currentCamera = getCamera();
            processing.SurfacePipeline currentPipeline = pipeline;
            if (currentCamera != null && currentPipeline != null)
            {
                int currentRotation = getRelativeRotation(currentCamera, isMirroringRequired(currentCamera));
                checks.Checks.runOnMain(new processing.RotationUpdate(currentPipeline, currentRotation, (Integer) ((impl.ImageOutputSettings) currentConfig).retrieve(outputOption, -1)));
            }
            target.SurfaceTarget provider = surfaceProvider;
            provider.getClass();
            PipelineOutput output = pipelineOutput;
            output.getClass();
            executor.execute(new androidx.appcompat.app.y_2(13, provider, output));
        }
        impl.SessionBuilder builder = impl.SessionBuilder.create(sessionConfig.resolution, config);
        session.CaptureBuilder captureBuilder = builder.captureBuilder;
        captureBuilder.getClass();
        impl.OptionKey expectedOption = impl.CaptureOptions.EXPECTED_VALUE;
        ((impl.MutableOptions) ((impl.WritableConfig) captureBuilder.options)).insert(expectedOption, sessionConfig.expectedValue);
        int sessionMode = config.getSessionMode();
        // The session mode is written only when it is non-zero, so a zero mode leaves the option
        // absent.
        if (sessionMode != 0)
        {
            captureBuilder.getClass();
            if (sessionMode != 0)
            {
                impl.OptionKey modeOption = UseCaseSettings.SESSION_MODE;
                Integer integer = Integer.valueOf(sessionMode);
                ((impl.MutableOptions) ((impl.WritableConfig) captureBuilder.options)).insert(modeOption, integer);
            }
        }
        impl.Options implOptions = sessionConfig.implementationOptions;
        if (implOptions != null)
        {
            captureBuilder.addOptions(implOptions);
        }
        // The output surface joins the session only when a provider is set.
        if (surfaceProvider != null)
        {
            builder.addSurface(cancelHandle, sessionConfig.surfaceOption);
        }
        // Type 2 makes the action rebuild this preview through createPipeline.
        PreviewAction action = new PreviewAction(this, cameraId, config, sessionConfig, 2);
        builder.errorListeners.add(action);
        return builder;
    }

    @Override
    public final UseCaseSettings getDefaultConfig(boolean applyDefaults, ConfigFactory factory)
    {
        defaults.getClass();
        UseCaseSettings baseConfig = PreviewDefaults.config;
        impl.Options options = factory.getConfig(baseConfig.getUseType(), 1);
        if (applyDefaults)
        {
            options = impl.Options.merge(options, baseConfig);
        }
        // If the options end up null, the result is null rather than a built config.
        return options == null ? null : createBuilder(options).build();
    }

    @Override
    public final Set getSupportedFormats()
    {
        HashSet set = new HashSet<>();
        // The only entry is 1.
        set.add(1);
        return set;
    }

    @Override
    public final builders.ConfigBuilder createBuilder(impl.Options options)
    {
        return new builders.ConfigBuilder(impl.MutableOptions.from(options), 5);
    }

    @Override
    public final UseCaseSettings buildUseCaseConfig(impl.CameraDescriptor args, SettingsBuilder builder)
    {
        builders.ConfigBuilder configBuilder = (builders.ConfigBuilder) builder;
        configBuilder.options.insert(FormatOptions.INPUT_FORMAT, 34);
        return configBuilder.build();
    }

    @Override
    public final String toString()
    {
        return "Preview:".concat(getName());
    }

    @Override
    public final impl.SurfaceSpec createSessionConfig(impl.Options options)
    {
        // Needs the sessionBuilder stored by an earlier applySessionConfig: the options are added
        // to that builder, the rebuilt config is installed, and a copy of attachedSpec with these
        // implementation options is returned.
        sessionBuilder.captureBuilder.addOptions(options);
        updateSessionConfig(sessionBuilder.build());
        spec.SurfaceSpecBuilder builder = attachedSpec.toBuilder();
        builder.implementationOptions = options;
        return builder.build();
    }

    @Override
    public final impl.SurfaceSpec applySessionConfig(impl.SurfaceSpec sessionConfig)
    {
        // The builder is stored so that createSessionConfig can extend it later, and the spec is
        // returned unchanged.
        updateSessionConfig((sessionBuilder = createPipeline(getCameraId(), (impl.PreviewSettings) currentConfig, sessionConfig)).build());
        return sessionConfig;
    }

    @Override
    public final void onUnbind()
    {
        clearPipeline();
    }
}
