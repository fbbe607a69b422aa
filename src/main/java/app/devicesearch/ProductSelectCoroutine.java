/*
 * Suspend lambda that mirrors the selected ProductModel onto the screen's AirFlow toggle: create
 * stores the product in preview, and invokeSuspend checks the box only for AirFlow. It never
 * suspends, returns Unit and reads the fragment's binding on each run.
 */
package app.devicesearch;

import com.calvovel.ows.databinding.FragmentConnectTipsSelectProductBinding;
import com.calvovel.ows.features.deviceconnect.ConnectTipsSelectProductFragment;

import app.ui.common.ProductModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ProductSelectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Product for this run; a null value leaves the box unchecked.
     */
    public Object preview;
    public final ConnectTipsSelectProductFragment fragment;

    public ProductSelectCoroutine(ConnectTipsSelectProductFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ProductSelectCoroutine) create((ProductModel) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);

    }

    @Override
    public final Continuation create(Object p1, Continuation completion) {
        ProductSelectCoroutine coroutine = new ProductSelectCoroutine(this.fragment, completion);
        coroutine.preview = p1;

        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);

        ProductModel product = (ProductModel) this.preview;

        FragmentConnectTipsSelectProductBinding binding = this.fragment.getBinding();
        boolean checked;
        // Every other product, including any added later, unchecks the box.
        if (product == ProductModel.AirFlow) {
            checked = true;
        } else {
            checked = false;
        }
        binding.airflowProduct.setChecked(checked);
        return Unit.INSTANCE;
    }
}
