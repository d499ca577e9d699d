package au.com.dortelio.entity

import java.io.Serializable

class MedicationEntity : Serializable {
    /** One administration of the medication; its field names are the record's JSON names. */
    inner class Administered : Serializable {
        var dosage: String? = null
        var time: String? = null
        var method: String? = null
    }
}
