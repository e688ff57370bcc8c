// Stand-in for Tencent Cloud's COS SDK (com.tencent.cos.xml), which is not served on Maven: the
// stand-in always uploads with a single PUT, so forceSimpleUpload is only kept.
package com.tencent.cos.xml.transfer

class TransferConfig private constructor(val forceSimpleUpload: Boolean) {
    class Builder {
        private var forceSimpleUpload = false

        fun setForceSimpleUpload(force: Boolean): Builder {
            forceSimpleUpload = force
            return this
        }

        fun build(): TransferConfig = TransferConfig(forceSimpleUpload)
    }
}
