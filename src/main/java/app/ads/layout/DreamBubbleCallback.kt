package app.ads.layout

import app.functions.Supplier

// Index 0 reports a loaded dream bubble, any other index a cancelled one
class DreamBubbleCallback(val owner: DreamBubbleBindingImpl, val index: Int) : Supplier<Unit> {

    /**
     * Messages go to the engine's NativeInterface object with an empty payload.
     */
    override fun invoke() : Unit {
        when(index){
            0->owner.engineMessenger.sendMessage("NativeInterface","SetDreamBubbleReady","")
            else->{
                // The cancel message is sent before the closed message.
                owner.engineMessenger.sendMessage("NativeInterface","_NativeDialogCancelled","")
                owner.engineMessenger.sendMessage("NativeInterface","SetDreamBubbleClosed","")
            }
        }
        // Unit fills the Supplier<Unit> result.
        return Unit
    }
}
