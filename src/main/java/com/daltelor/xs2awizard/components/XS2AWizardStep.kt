/*
 * Models the wizard steps as a sealed hierarchy that both kotlinx.serialization and Java
 * serialization can handle, and getRelevantStep maps a step name to a new instance.
 */
package com.daltelor.xs2awizard.components

import kotlinx.serialization.Serializable
import java.io.Serializable as JavaSerializable

@Serializable
sealed class XS2AWizardStep(val stepName: String) : JavaSerializable {
  class Account() : XS2AWizardStep("account")
  class Tan() : XS2AWizardStep("tan")
  class Bank() : XS2AWizardStep("bank")
  class Login() : XS2AWizardStep("login")
  class Other(stepName: String) : XS2AWizardStep(stepName)

  companion object {
    fun getRelevantStep(stepName: String?): XS2AWizardStep? {
      val stepName = stepName ?: return null

      // Names other than the four listed become Other with the given name kept, so only null input
      // returns null.
      return when (stepName) {
        "account" -> Account()
        "tan" -> Tan()
        "bank" -> Bank()
        "login" -> Login()
        else -> Other(stepName)
      }
    }
  }
}
